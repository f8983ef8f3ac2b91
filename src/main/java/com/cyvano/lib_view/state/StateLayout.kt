/*
 * Stacks state views, inflated on first use, over one content view and shows one at a time. wrap()
 * must run before the show calls so there is content to hide.
 */
package com.cyvano.lib_view.state

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows one of four states over a content view: loading, failure, empty or the content itself.
 * wrap() puts this layout in the content view's place. Tapping the failure view retries.
 */
class StateLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var loadingId = 0
    private var failureId = 0
    private var emptyId = 0
    private var onRetryRequest: (() -> Unit)? = null
    private var contentView: View? = null
    private val stateViews = HashMap<Int, View>()

    fun config(
        loadingId: Int = 0,
        failureId: Int = 0,
        emptyId: Int = 0,
        onRetryRequest: (() -> Unit)? = null
    ): StateLayout {
        this.loadingId = loadingId
        this.failureId = failureId
        this.emptyId = emptyId
        this.onRetryRequest = onRetryRequest
        return this
    }

    fun wrap(view: View): StateLayout {
        // The layout takes the view's index and layout params, so it lands in the same slot of the
        // parent. A view with no parent is only added.
        val parent = view.parent as? ViewGroup
        if (parent != null) {
            val index = parent.indexOfChild(view)
            val lp = view.layoutParams
            parent.removeView(view)
            parent.addView(this, index, lp)
        }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        contentView = view
        return this
    }

    fun showLoading() = show(loadingId)

    fun showFailure() = show(failureId)

    fun showEmpty() = show(emptyId)

    fun showContent() = show(0)

    private fun show(layoutId: Int) {
        // INVISIBLE keeps the content measured, so the layout's size does not change while a state
        // covers it.
        contentView?.visibility = if (layoutId == 0) View.VISIBLE else View.INVISIBLE
        stateViews.values.forEach { it.visibility = View.GONE }
        // Id 0 stands for the content, so a state whose id was never configured shows the content.
        if (layoutId == 0) return
        val view = stateViews.getOrPut(layoutId) {
            // Each state is inflated once, with this layout as parent for its params, and cached.
            // It is added after the content, so it sits on top.
            LayoutInflater.from(context).inflate(layoutId, this, false).also {
                addView(it)
                if (layoutId == failureId) it.setOnClickListener {
                    // Taps do nothing without a retry callback; with one, the loading view shows
                    // before the callback runs.
                    onRetryRequest?.let { retry -> showLoading(); retry() }
                }
            }
        }
        view.visibility = View.VISIBLE
    }
}
