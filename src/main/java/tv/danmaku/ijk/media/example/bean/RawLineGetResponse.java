/*
 * Response type extending DefaultJson whose rt list holds RtBean video entries; both classes are
 * Serializable, so whole responses can go through Java serialization.
 */
package tv.danmaku.ijk.media.example.bean;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;
import java.util.List;

public class RawLineGetResponse extends DefaultJson implements Serializable {

    public List<RtBean> rt;

    public static class RtBean implements Serializable {
        public String videoId;
        public String videoUrl;
        public String videoName;
        public long size;
        public String convertUrl;
        public String videoImg;
        public int videoDuration;
    }
}
