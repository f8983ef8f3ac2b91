package com.ralnoto.mediapicker.utils

import android.content.Context

/**
 * Screen size helpers of the media picker.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
