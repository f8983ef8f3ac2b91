/*
 * Maps the line-list reply. JsonCallback parses it with Gson by field name, so each field must
 * match its JSON key.
 */
package tv.danmaku.ijk.media.example.bean;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;
import java.util.List;

/** The lines a video can be played from. */
public class LineListGetResponse extends DefaultJson implements Serializable {

    /**
     * Left null when the reply carries no rt.
     */
    public RtBean rt;

    public static class RtBean implements Serializable {
        public List<StreamLine> lines;
        public String uuid;
    }

    public static class StreamLine implements Serializable {
        /**
         * Marks the line the server proposes as the default.
         */
        public boolean lineDefault;
        public String lineUrl;
        public String lineName;
        public String lineID;
    }
}
