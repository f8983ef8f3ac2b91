/*
 * Converts dp to pixels and crops bitmaps to circles for the audio UI. getRoundBitmap draws
 * through a bitmap shader, offset so that the source's centre falls on the square output's centre,
 * and leaves the corners transparent.
 */
package com.quavalio.audio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 3.5 dp at density 2 gives 7 + 0.5, which truncates to 7.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The largest centred circle of the bitmap, or null for a null bitmap. */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output square's side is the shorter side, so a 200x100 bitmap gives a 100x100
        // result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats edge pixels outside the source, which the circle never reaches because it
        // fits inside the shorter side.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the source by half its excess on each axis. For 200x100 that is (-50, 0), so
        // columns 50 to 149 fill the circle.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
