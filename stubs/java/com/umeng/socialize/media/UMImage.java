// Stand-in for the Umeng share SDK, which Maven Central does not serve: an image to share, from a URL or local
// path, a resource, a Bitmap or bytes.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    public enum CompressStyle {SCALE, QUALITY}

    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final Object source;

    /** @param urlOrPath an http(s) URL or a local file path */
    public UMImage(Context context, String urlOrPath) {
        super(urlOrPath);
        source = urlOrPath;
    }

    public UMImage(Context context, int resourceId) {
        source = resourceId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }

    /** The String, Integer resource id, Bitmap or byte[] the image was made from. */
    public Object getSource() {
        return source;
    }
}
