// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which Maven Central does not serve: how the picker's
// own screens load thumbnails; the app supplies one (its GlideEngine). This stand-in picks through the system's
// gallery and camera screens, which load their own images.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
