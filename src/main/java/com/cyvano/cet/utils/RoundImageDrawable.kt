/*
 * Fills a rounded rectangle with the bitmap through a clamped shader, so the bitmap's pixels are
 * drawn with their corners cut off. Alpha and the colour filter act on that one paint.
 */
package com.cyvano.cet.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Draws a bitmap with its corners rounded by `radius` pixels.
 */
class RoundImageDrawable(private val bitmap: Bitmap, private val radius: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // The rectangle is the bitmap's size at the origin, not the drawable's bounds, so
        // setBounds neither moves nor scales the picture.
        rect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    }

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Translucent, because the cut corners leave pixels undrawn.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
