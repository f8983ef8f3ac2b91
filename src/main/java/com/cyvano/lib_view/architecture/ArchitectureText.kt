/*
 * A tab view that draws its text centred over a rounded background band, switching text size,
 * colour, weight and band colour between selected and unselected looks. selectTab and reset set
 * the state fields, and onScrolling blends text size between them by a fraction. setPaintParam
 * rebuilds the shared paint from those fields before measuring, bounds computation and drawing, so
 * all three see the current state. A selected tab draws its text slightly raised with a red dot
 * below it.
 */
package com.cyvano.lib_view.architecture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import com.cyvano.lib_view.dpToPx
import com.cyvano.lib_view.getBaselineToCenter
import com.cyvano.lib_view.spToPx
import com.cyvano.lib_view.architecture.widget.KDTab

open class ArchitectureText(context: Context, text: String) : KDTab(context) {

    protected val fontMetrics = Paint.FontMetrics()

    private val mTextSize = context.spToPx(16f)

    private val mCornersRadius = context.dpToPx(10f).toFloat()
    private val mSelectedOffset = context.dpToPx(3f).toFloat()
    private val radCircleRadius = context.dpToPx(3f).toFloat()
    /** 是否加粗  */
    var selectedBold = false
    var selectedTextSize = 16f
    var normalTextSize = 16f
    var selectedTextColor = -0x1
    var normalTextColor = 0x4cffffff
    protected var textSize = selectedTextSize
    protected var textColor = selectedTextColor
    /** 背景颜色  */
    var bg_color: Int = 0
    /** 是否加粗  */
    protected var bold: Boolean = false
    private var isSelectedA: Boolean = false

    var blcak = -0xddddde
    var gray = -0xc0c0d
    val bandPaint = Paint()

    /**
     * The view is re-laid-out and redrawn only when the text actually changes.
     */
    var text: String = ""
        set(value) {
            val old = field
            field = value
            if (old != value) {
                requestLayout()
                postInvalidate()
            }
        }

    init {
        // The property starts as an empty string, so the constructor text is applied here through
        // the setter.
        this.text = text
    }

    override fun onScrolling(selectedFraction: Float, isSelectedToUnSelected: Boolean) {
        if (selectedBold) {
            bold = selectedFraction > 0.5f
        }
        // Linear blend, e.g. selected 20, normal 16, fraction 0.25 gives 4 * 0.25 + 16 = 17; with
        // the defaults (both 16) the size never changes.
        textSize = (selectedTextSize - normalTextSize) * selectedFraction + normalTextSize
    }

    override fun selectTab() {
        this.isSelectedA = true
        this.bg_color = blcak
        bold = selectedBold
        textSize = selectedTextSize
        textColor = selectedTextColor
    }

    override fun reset() {
        this.isSelectedA = false
        this.bg_color = gray
        bold = false
        textSize = normalTextSize
        textColor = normalTextColor
    }

    override fun computeContentBounds() {
        setPaintParam()
        // Keeps the existing contentRect size and only recentres it: horizontally offset by the
        // view's left edge, vertically within the view height.
        val bounds = contentRect.width()
        val boundsH = contentRect.height()
        contentRect.left = left + (width - bounds) / 2
        contentRect.right = contentRect.left + bounds
        contentRect.top = (height - boundsH) / 2
        contentRect.bottom = contentRect.top + boundsH
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setPaintParam()
        // Width is the measured text plus horizontal padding (converted from dp) on both sides;
        // height takes the incoming spec size, capped with AT_MOST.
        val desiredWidth = paint.measureText(text)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
                View.resolveSizeAndState((desiredWidth + 2 * context.dpToPx(horizontalPadding)).toInt(), widthMeasureSpec, 0),
                MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.AT_MOST))
    }

    override fun drawContent(canvas: Canvas) {
        setPaintParam()
        paint.getFontMetrics(fontMetrics)
        if (isSelectedA)
            // Selected tabs are drawn bold even when selectedBold is false.
            paint.setTypeface(Typeface.DEFAULT_BOLD)
        paint.textSize = context.dpToPx(textSize).toFloat()
        val baseLineY = (height / 2).toFloat() + getBaselineToCenter(fontMetrics)
        // The band is 35dp tall, vertically centred, and spans the full view width.
        var btmR = context.dpToPx(35f) / 2f
        val rectf = RectF(0f, (height / 2).toFloat() - btmR, width.toFloat(), (height / 2).toFloat() + btmR)
        bandPaint.color = bg_color
        canvas.drawRoundRect(rectf, mCornersRadius, mCornersRadius, bandPaint)
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotPaint.setColor(Color.RED)
        if (isSelectedA) {
            // The text is raised by mSelectedOffset, and the dot sits two offsets below the
            // baseline.
            canvas.drawText(text, (width / 2).toFloat(), baseLineY - mSelectedOffset, paint)
            canvas.drawCircle((width / 2).toFloat(), baseLineY + mSelectedOffset * 2, radCircleRadius, dotPaint)
        } else
            canvas.drawText(text, (width / 2).toFloat(), baseLineY, paint)
    }


    protected open fun setPaintParam() {
        // Reset first so the typeface and alignment from earlier calls, such as the bold set in
        // drawContent, do not carry over.
        paint.reset()
        paint.isAntiAlias = true
        paint.textSize = context.dpToPx(textSize).toFloat()
        paint.color = textColor
        paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        paint.textAlign = Paint.Align.CENTER
    }


}
