/*
 * Builds one equal-width tab per adapter page when given a ViewPager. A page-change listener keeps
 * the tab highlight in step with the pager, and the current page is highlighted at once. Call
 * setViewPager after the pager has its adapter, because a pager without one leaves the strip
 * empty.
 */
package com.cyvano.cet.ui.word

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Tab strip over a ViewPager: one title per page (the adapter's page titles); the current page's
 * title is dark and bold, a tap on a title turns to its page.
 */
class Tablayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    init {
        orientation = HORIZONTAL
    }

    fun setViewPager(vp: ViewPager?) {
        viewPager = vp
        // Old tabs are removed first, so a second call rebuilds the strip instead of adding to it.
        removeAllViews()
        val adapter = vp?.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setOnClickListener { vp.currentItem = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(vp.currentItem)
    }

    /**
     * Every child is cast to TextView, so the strip must hold only the tabs built in setViewPager.
     */
    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).apply {
                setTextColor(if (i == position) Color.parseColor("#222222") else Color.parseColor("#999999"))
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }
}
