/*
 * Reserves room for the theme's listDivider drawable after each qualifying item and draws it
 * there. getItemOffsets and onDraw share hasDivider, so the same items get both the gap and the
 * drawing, and with showLastDivider false the final adapter item gets neither. Orientation decides
 * whether the divider spans the width below an item or the height to its right.
 */
package com.cyvano.cet.ui.authenticity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * A DividerItemDecoration that draws the divider after the last item only when showLastDivider
 * is true.
 */
class MyDividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val showLastDivider: Boolean
) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null

    init {
        // Reads the theme's android:listDivider; when the theme gives none, divider stays null and
        // the decoration adds no space and draws nothing until setDrawable.
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = a.getDrawable(0)
        a.recycle()
    }

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // NO_POSITION covers views being removed; with 5 items and showLastDivider false,
        // positions 0 to 3 qualify and 4 does not.
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Adding translationY keeps the divider with its item while the item animates.
                val bottom = bounds.bottom + Math.round(child.translationY)
                // Draws over the bottom intrinsicHeight pixels of the decorated bounds, the space
                // getItemOffsets reserved below the item.
                d.setBounds(parent.paddingLeft, bottom - d.intrinsicHeight,
                    parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + Math.round(child.translationX)
                d.setBounds(right - d.intrinsicWidth, parent.paddingTop,
                    right, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null || !hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }
}
