package com.cyvano.cet.ui.examination.scan;

import android.content.Context;

/**
 * dp to px conversion and the app window's width, from the context's display metrics.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getAppScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
