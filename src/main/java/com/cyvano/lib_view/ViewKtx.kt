package com.cyvano.lib_view

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue

/**
 * dp to px, rounded to whole pixels.
 */
fun Context.dpToPx(dp: Float): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics) + 0.5f).toInt()

fun Context.spToPx(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/**
 * The offset from a vertical centre line to the text baseline, so text drawn at
 * centerY + getBaselineToCenter(fm) is centred on centerY.
 */
fun getBaselineToCenter(fm: Paint.FontMetrics): Float = (fm.bottom - fm.top) / 2 - fm.bottom
