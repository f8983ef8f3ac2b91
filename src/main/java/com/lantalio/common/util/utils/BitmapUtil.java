/*
 * Scales a bitmap to an exact size, ignoring its aspect ratio.
 */
package com.lantalio.common.util.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * Scales the bitmap to width x height.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Each axis gets its own factor: a 200x100 bitmap zoomed to 100x100 gets 0.5 across and
        // 1.0 down.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
