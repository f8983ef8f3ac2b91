package tv.danmaku.ijk.media.example.custom.dataprovider;

import java.io.Serializable;

/** Turns a line address as the server sends it into one the player can open. */
public interface LineUrlConvert extends Serializable {
    String convert(String lineSrc);
}
