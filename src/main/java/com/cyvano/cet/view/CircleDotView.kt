/*
 * Draws a filled circle whose diameter is the view's width, in a color taken from a color
 * resource.
 */
package com.cyvano.cet.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat

class CircleDotView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDotColor(color: Int) {
        // Takes a color resource id rather than a color value. invalidate triggers a redraw with
        // the updated paint.
        paint.color = ContextCompat.getColor(context, color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Log.e("DotWidth", width.toString())
        // The center and radius come only from width, so height is ignored, and a view shorter
        // than it is wide clips the circle.
        canvas.drawCircle(width.toFloat() / 2, width.toFloat() / 2, width.toFloat() / 2, paint)
    }
}
