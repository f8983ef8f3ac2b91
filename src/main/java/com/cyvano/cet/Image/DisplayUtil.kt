package com.cyvano.cet.Image

import android.content.Context

/**
 * dp to pixel conversion for image and video views.
 */
object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
