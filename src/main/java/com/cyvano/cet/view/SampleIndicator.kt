/*
 * Acts as a drag handle for a linked bottom sheet: while a finger moves over it, the sheet's
 * height is set so its top follows the finger's screen y, within a band from a quarter of the
 * screen height down to a limit above the navigation bar. setLinkageBottomLayout must be called
 * first, because touch handling reads both lateinit layouts and throws if they are unset. On lift,
 * the content layout's bottom padding is reset to the sheet's height plus a margin.
 */
package com.cyvano.cet.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.cyvano.cet.R

/**
 * description：拖动时调整底部布局的高度
 */
class SampleIndicator : FrameLayout {

    /**
     * A null context fails here with a NullPointerException from the !! operator.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context!!, attrs, defStyleAttr, defStyleRes)

    private val screenHeight = resources.displayMetrics.heightPixels

    //底部导航栏的height
    private var mBottomNavigationHeight = resources.getDimensionPixelOffset(R.dimen.common_examination_bottom_navigation_height)

    //滑动的上边界
    private val mTopPeriphery = screenHeight/4

    //滑动的底部边界  减去底部导航栏的height
    private val mBottomPeriphery = screenHeight - mBottomNavigationHeight - Densities.dpToPx(context, 80f).toInt()

    private val mExaminationContentLayoutSpace = Densities.dpToPx(context, 20F).toInt()

    private lateinit var mExaminationContentLayout: LinearLayout

    /**
     * 状态栏高度
     */
    private val mStatusBarHeight = Densities.getStatusBarHeight(context)


    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //手指抬起的时候，布局复位
        if(event.action == MotionEvent.ACTION_UP){
            // Uses the sheet's last laid-out height, read before this event's own height change
            // below.
            mExaminationContentLayout.setPadding(mExaminationContentLayoutSpace,
                    mExaminationContentLayoutSpace,
                    mExaminationContentLayoutSpace,
                    mBottomSheetLayout.height + mExaminationContentLayoutSpace)
        }

        if (event.rawY > mTopPeriphery && event.rawY < mBottomPeriphery) {
            val layoutParams = mBottomSheetLayout.layoutParams
            // Example: a 2000 px screen, finger at raw y 1200, a 150 px navigation bar and a 60 px
            // status bar give a sheet height of 710 px.
            layoutParams.height = screenHeight - event.rawY.toInt() - mBottomNavigationHeight + mStatusBarHeight
            mBottomSheetLayout.layoutParams = layoutParams
        }
        // Every event is consumed and the parent is asked not to intercept, so the drag keeps
        // arriving here even outside the band.
        requestDisallowInterceptTouchEvent(true)
        return true
    }

    private lateinit var mBottomSheetLayout: LinearLayout

    fun setLinkageBottomLayout(bottomSheetLayout: LinearLayout, examinationContentLayout: LinearLayout): Int {
        // Returns the sheet height chosen: half the screen for CoordinatorLayout params, which are
        // replaced with a full-width box anchored at the bottom, or two thirds for FrameLayout
        // params, which are left as they are; any other params give 0 and leave the padding
        // unchanged.
        var height = 0
        if (bottomSheetLayout.layoutParams is CoordinatorLayout.LayoutParams) {
            height = screenHeight / 2
            val layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            layoutParams.gravity = Gravity.BOTTOM
            bottomSheetLayout.layoutParams = layoutParams
            //bottomSheetLayout的高度
            examinationContentLayout.setPadding(mExaminationContentLayoutSpace, mExaminationContentLayoutSpace, mExaminationContentLayoutSpace, screenHeight / 2 + mExaminationContentLayoutSpace)
        }
        if (bottomSheetLayout.layoutParams is FrameLayout.LayoutParams) {
            height = (screenHeight / 1.5).toInt()
            examinationContentLayout.setPadding(mExaminationContentLayoutSpace, mExaminationContentLayoutSpace, mExaminationContentLayoutSpace, (screenHeight / 1.5).toInt() + mExaminationContentLayoutSpace)
        }
        mBottomSheetLayout = bottomSheetLayout

        mExaminationContentLayout = examinationContentLayout
        return height
    }


    /**
     * 是否显示底部导航栏
     */
    fun showBottomNavigationHeight(showState: Boolean){
        // Only the height formula in onTouchEvent reads this value.
        mBottomNavigationHeight = if (showState) {
            resources.getDimensionPixelOffset(R.dimen.common_examination_bottom_navigation_height)
        } else {
            0
        }
    }
}
