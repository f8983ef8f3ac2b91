package com.cyvano.cet.utils

import android.content.Context
import android.util.DisplayMetrics

/**
 * Screen size and dp conversion. The Boolean overloads give the size in dp when `inDp` is true,
 * in pixels otherwise.
 */
object ScreenUtil {
    private fun metrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = metrics(context).heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context, inDp: Boolean): Int =
        if (inDp) px2dp(context, getScreenWidth(context).toFloat()) else getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context, inDp: Boolean): Int =
        if (inDp) px2dp(context, getScreenHeight(context).toFloat()) else getScreenHeight(context)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * metrics(context).density + 0.5f).toInt()

    private fun px2dp(context: Context, px: Float): Int = (px / metrics(context).density + 0.5f).toInt()
}
