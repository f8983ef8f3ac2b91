package tv.danmaku.ijk.media.example.bean;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;

/** The address of the line changed to, in rt. */
public class LineChangeResponse extends DefaultJson implements Serializable {
    public String rt;
}
