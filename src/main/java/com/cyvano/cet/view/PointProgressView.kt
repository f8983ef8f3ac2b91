/*
 * Draws a circular score gauge: a grey full ring with a dark arc swept clockwise from the top in
 * proportion to score over totalScore, the score with a small "分" suffix near the middle, and a
 * ring of tick marks. onSizeChanged fixes the shared center and ring bounds, so until the first
 * size change everything is drawn around the origin. setDataFromNet stores new values and
 * invalidates, and onDraw then paints text, ring and ticks in that order.
 */
package com.cyvano.cet.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 测过积分view
 */
class PointProgressView : View {

    /**
     * Sets the fixed colours and text sizes; the score paint centres text on its x position, while
     * the suffix paint keeps the default left alignment.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mScorePaint.color = mPaintTextColorSecondary
        mScorePaint.textSize = Densities.spToPx(context, 14f)
        mTextPaint.color = mPaintTextColor
        mTextPaint.textSize = Densities.spToPx(context, 28f)
        mTextPaint.textAlign = Paint.Align.CENTER
        mRectPaint.color = background

    }

    private val mRadius = Densities.dpToPx(context, 50f)

    private val mPaintProgress = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)
    private val mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mScorePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var ringRectF = RectF()
    private val center = PointF()


    private val mPaintTextColor: Int = 0xFF222222.toInt()
    private val mPaintTextColorSecondary: Int = 0xFF999999.toInt()

    private val dotCount = 29

    private val background: Int = 0xFFEBEBEB.toInt()
    private val foreground = mPaintTextColor

    private var totalScore = 500
    fun setDataFromNet(score: Int, totalScole: Int, state: Int) {
        this.score = score
        this.totalScore = totalScole
        this.scoreState = state


        invalidate()
    }

    private var score = 0
    private lateinit var statuBitmap: Bitmap

    private var scoreState = 0


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        center.x = (w / 2).toFloat()
        center.y = (h / 2).toFloat()
        // Square of side twice mRadius centred on the view; both ring arcs are drawn inside it.
        ringRectF = RectF(center.x - mRadius,
                center.y - mRadius, center.x + mRadius, center.y + mRadius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawInnerText(canvas)

        drawRing(canvas)

        drawLine(canvas)
    }

    /**
     * 绘制最里层的积分数字
     */
    private fun drawInnerText(canvas: Canvas) {
        val scoreTmp = score.toString()
        // The number is centred a fifth of the radius left of the center, with its baseline 30 px
        // below it.
        canvas.drawText(scoreTmp, center.x - mRadius / 5, center.y + 30, mTextPaint)

        val textWidth = getTextWidth("分", mScorePaint)
        val acc = getTextWidth(score.toString(), mScorePaint)

        // The suffix starts after the score's width measured with the small suffix paint plus 15
        // px, and is raised by a quarter of its own width.
        canvas.drawText("分", center.x - mRadius / 5 + acc + 15, center.y + 30 - textWidth / 4, mScorePaint)
        if (::statuBitmap.isInitialized) {
            canvas.drawBitmap(statuBitmap, center.x - mRadius / 5 + acc + 20 + textWidth, center.y - 10, null)
        }
    }

    /**
     * 画刻度
     */
    private fun drawLine(canvas: Canvas) {
        mLinePaint.strokeWidth = 6f

        // Each of the 29 ticks is a 20 px segment across the ring's left edge; rotating by 360/29,
        // about 12.4°, around the center after each one spreads them evenly and turns the canvas a
        // full circle by the end.
        for (i in 0 until dotCount) {
            mLinePaint.color = 0xffdcdcdc.toInt()
            canvas.drawLine(center.x - mRadius - 10, center.y, center.x - mRadius + 10, center.y, mLinePaint)
            canvas.rotate(360f / dotCount, center.x, center.y)
        }
    }

    /**
     * 画进度环
     */
    private fun drawRing(canvas: Canvas) {
        mPaintProgress.isAntiAlias = true
        mPaintProgress.strokeWidth = 2f
        mPaintProgress.strokeWidth = Densities.dpToPx(context, 16f)
        mPaintProgress.style = Paint.Style.STROKE
        mPaintProgress.strokeCap = Paint.Cap.ROUND
        mPaintProgress.color = background
        //画背景圆环

        canvas.drawArc(ringRectF, -90f, 360f, false, mPaintProgress)

        mPaintProgress.color = foreground

        mPaintProgress.shader = null

        // Sweep in degrees from the top: a score of 250 out of 500 gives 180, a half ring; a zero
        // total gives 0, so no division by zero happens.
        val progress = if (totalScore == 0) {
            0f
        } else {
            if (score == 0) 0f else score.toFloat() / totalScore * 360
        }

        canvas.drawArc(ringRectF, -90f, progress, false, mPaintProgress)
    }


    /**
     * 提前测量文字宽度，用于绘制积分分数
     */
    private fun getTextWidth(text: String, paint: Paint = mTextPaint): Float {
        return paint.measureText(text)
    }
}
