/*
 * Shows a number counting from a start value to a target: setWords picks the start and runs a
 * ValueAnimator, each frame stores the animated integer and invalidates, and onDraw paints it
 * centred. Until setWords runs, the view shows 0.
 */
package com.cyvano.cet.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.cyvano.cet.utils.UserCacheUtil

/**
 * SDK 23及以下使用的数字滚动view，用ValueAnimator逐帧绘制当前数字
 */
class ScrollingNumberViewSDK23(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)

    // 掌握词数
    private var degreeWords: Int = 0

    // 动画最小值
    private var minNumber = 0

    // 当前数据
    private var drawingNumber = 0

    private var duration: Long = 1000


    /**
     * @isShowDriftText 词数是否没有回到0点
     */
    fun setWords(degreeWords: Int, isShowDriftText: Boolean) {
        // 需要展示时从缓存的词数开始滚动，否则从0开始
        minNumber = if (isShowDriftText) UserCacheUtil.getDegreeWords() else 0
        this.degreeWords = degreeWords

        initValueAnimator()
    }

    private fun initValueAnimator() {
        // When the start is above the target the animator counts down; the duration stays at 1000
        // ms because nothing here changes it.
        val animator = ValueAnimator.ofInt(minNumber, degreeWords)
        animator.duration = duration

        animator.addUpdateListener { animation ->
            drawingNumber = animation.animatedValue as Int
            invalidate()
        }
        animator.start()
    }

    init {
        paint.textSize = 136f
        paint.color = Color.BLACK
        paint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = drawingNumber.toString()
        // The baseline sits half the text bounds' height below the middle, which centres the
        // digits vertically: bounds 100 px tall in a 300 px view give a baseline at 200.
        canvas.drawText(text, width.toFloat() / 2, height / 2f + getText(text).height() / 2, paint)
    }

    private fun getText(text: String): Rect {
        val mBounds = Rect()
        paint.getTextBounds(text, 0, text.length, mBounds)
        return mBounds
    }
}
