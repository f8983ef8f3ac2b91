/*
 * Lays out tabs from an adapter in a horizontal strip, marks the selected tab and scrolls to
 * centre it. setContentAdapter() builds the tabs and setViewPager2() ties them to a pager.
 * setCurrentItem() is where selection, tab state and scrolling meet. dispatchDraw() then paints
 * the adapter's indicator over the current tab.
 */
package com.cyvano.lib_view.architecture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.lib_view.architecture.widget.ArchitectureIndicator
import com.cyvano.lib_view.architecture.widget.KDTab

/**
 * A scrollable strip of tabs made by an InstructionAdapter. Bound to a ViewPager2, it follows the
 * pager's scrolling and selection.
 */
class Architecture @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /** Something an Architecture is made of. */
    interface A

    /** Makes the parts of an Architecture. */
    abstract class Factory {
        abstract fun create(): A
    }

    private val strip = LinearLayout(context)
    private val tabs = ArrayList<KDTab>()
    private var indicator: ArchitectureIndicator? = null
    private var currentItem = 0
    private val indicatorBounds = Rect()

    init {
        isHorizontalScrollBarEnabled = false
        // Lets the strip stretch to the full width when its tabs are narrower than the view.
        isFillViewport = true
        addView(strip, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setContentAdapter(adapter: InstructionAdapter) {
        strip.removeAllViews()
        tabs.clear()
        for (i in 0 until adapter.getTabCount()) {
            val tab = adapter.createTab(i) ?: continue
            tabs.add(tab)
            strip.addView(tab, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        indicator = adapter.createIndicator()
        // Keeps the old selection where it still fits: 5 tabs with currentItem 7 give 4, and no
        // tabs give 0.
        setCurrentItem(currentItem.coerceIn(0, (tabs.size - 1).coerceAtLeast(0)), false)
    }

    fun setViewPager2(viewPager2: ViewPager2) {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // An offset of 0 means the pager rests on a page, and onPageSelected handles that.
                if (positionOffset <= 0f) return
                // At offset 0.3, the tab being left is 0.7 selected and the next tab is 0.3
                // selected.
                tabs.getOrNull(position)?.apply { onScrolling(1 - positionOffset, true); invalidate() }
                tabs.getOrNull(position + 1)?.apply { onScrolling(positionOffset, false); invalidate() }
            }

            override fun onPageSelected(position: Int) {
                setCurrentItem(position, true)
            }
        })
        setCurrentItem(viewPager2.currentItem, false)
    }

    fun setCurrentItem(position: Int, smoothScroll: Boolean) {
        currentItem = position
        tabs.forEachIndexed { i, tab ->
            if (i == position) tab.selectTab() else tab.reset()
            tab.invalidate()
        }
        val tab = tabs.getOrNull(position) ?: return
        // Posted so that tab.left and width are measured first. A tab at left 300 and 100 wide in
        // a 400 px view scrolls to 150, and the scroll view clamps values past either end.
        post {
            // centre the selected tab when the strip is wider than the view
            val x = tab.left + tab.width / 2 - width / 2
            if (smoothScroll) smoothScrollTo(x, 0) else scrollTo(x, 0)
            invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = tabs.getOrNull(currentItem) ?: return
        // Drawn after the children, so the indicator lies over the tabs. Nothing is drawn without
        // an indicator or a tab at currentItem.
        indicator?.let {
            indicatorBounds.set(tab.left, tab.top, tab.right, tab.bottom)
            it.draw(canvas, indicatorBounds)
        }
    }
}
