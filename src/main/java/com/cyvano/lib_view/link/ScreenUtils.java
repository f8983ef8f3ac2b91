/*
 * Reads the screen width and converts dp to pixels from the display metrics.
 */
package com.cyvano.lib_view.link;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before truncating rounds: 3dp at density 2.75 gives 8.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
