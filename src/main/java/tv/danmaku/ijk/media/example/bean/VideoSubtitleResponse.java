/*
 * Maps the subtitle reply; Gson fills rt with one entry per subtitle file.
 */
package tv.danmaku.ijk.media.example.bean;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;
import java.util.List;

/** A video's subtitle files; language 0 is Chinese. */
public class VideoSubtitleResponse extends DefaultJson implements Serializable {
    public List<SubtiltleInfo> rt;

    public static class SubtiltleInfo implements Serializable {
        /**
         * A numeric code; 0 stands for Chinese.
         */
        public int language;
        public String path;
    }
}
