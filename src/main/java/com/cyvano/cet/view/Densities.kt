/*
 * Converts dp and sp values to fractional pixels with the context's display metrics, and reads the
 * status bar height from the platform's resources.
 */
package com.cyvano.cet.view

import android.content.Context
import android.util.TypedValue

/**
 * dp/sp to pixel conversion and the status bar height.
 */
object Densities {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when no such resource exists, so the height falls back to 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
