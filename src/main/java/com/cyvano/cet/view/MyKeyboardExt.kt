/*
 * A ConstraintLayout that a caller positions by hand. requireLayout turns the display bounds into
 * a 55dp-tall strip whose bottom sits 50dp above the display's bottom edge, then applies it with
 * layout. onLayout flips isLayout on each pass but always defers to ConstraintLayout, so the
 * children are positioned every time.
 */
package com.cyvano.cet.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout

class MyKeyboardExt: ConstraintLayout {

    private var mKeyBoardHeight = 0

    private var isDebug = false

    /**
     * 50dp converted to pixels for the screen density, computed once when the view is constructed.
     */
    private val mToolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
        context.resources.displayMetrics).toInt()

    private var isLayout = false

    private val mBottom = 1713;

    private val mTop = 124

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setKeyBoardHeight(height: Int) {
        mKeyBoardHeight = height
    }

    fun requireLayout(displayFrameRect: Rect, displayBottom: Int, displayTop: Int) {
        val mHeightDp = 55

        // 55dp in pixels, recomputed on every call.
        val mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeightDp.toFloat(),
            context.resources.displayMetrics).toInt()

        // bottom is the display height minus the toolbar height.
        val bottom = displayBottom - displayTop - mToolbarHeight

        Log.e("<===>", "MyKeyboardExt mHeight == $mHeight, 《displayFrameRect == ${displayFrameRect.toShortString()}》 bottom == ${bottom}")
        Log.e("<===>", "displayBottom == $displayBottom, displayTop == $displayTop")

        // The view is 55dp tall, ends at bottom and spans displayFrameRect horizontally.
        // displayBottom and displayTop give the display bounds used for bottom.
        layout(displayFrameRect.left, bottom - mHeight, displayFrameRect.right, bottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        Log.e("<===>", "onLayout left = $l, top = $t, right = $r, bottom = $b")

        // 每次布局都交给父类处理,子控件才有位置
        if (!isLayout) {

            isLayout = true

            Log.d("<===>", "onLayout b = $b, t = $t")
        } else {

            isLayout = false
        }
        super.onLayout(changed, l, t, r, b)

    }

}
