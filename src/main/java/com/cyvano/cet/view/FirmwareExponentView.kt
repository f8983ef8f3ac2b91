/*
 * Draws a rounded grey track across the whole view and a dark rounded fill from the left whose
 * width follows the current fraction. setWords animates that fraction between two learned/total
 * ratios and invalidates on every frame, so onDraw picks up the new width.
 */
package com.cyvano.cet.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cyvano.cet.utils.UserCacheUtil

/**
 * The bar under the learned-word count: a grey track filled to learned/total, animated.
 */
class FirmwareExponentView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#222222") }
    private val rect = RectF()
    private var fraction = 0f

    /**
     * @isShowDriftText true: fills from the cached word count, false: from 0
     */
    fun setWords(learned: Int, total: Int, duration: Long, isShowDriftText: Boolean) {
        // With isShowDriftText the fill starts from the cached count: cached 200 and learned 300
        // of 1000 runs from 0.2 to 0.3.
        val from = if (isShowDriftText) UserCacheUtil.getDegreeWords() else 0
        val animator = ValueAnimator.ofFloat(ratio(from, total), ratio(learned, total))
        animator.duration = duration
        animator.addUpdateListener {
            fraction = it.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    /**
     * A total of 0 or less gives 0 instead of dividing by zero. The result is clamped, so 1200 of
     * 1000 fills the bar.
     */
    private fun ratio(words: Int, total: Int): Float = if (total <= 0) 0f else (words.toFloat() / total).coerceIn(0f, 1f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A corner radius of half the height gives both bars round ends.
        val r = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, r, r, trackPaint)
        rect.set(0f, 0f, width * fraction, height.toFloat())
        canvas.drawRoundRect(rect, r, r, fillPaint)
    }
}
