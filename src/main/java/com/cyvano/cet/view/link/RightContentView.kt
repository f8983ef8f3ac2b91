/*
 * A FrameLayout that inflates its own layout and shows a text block whose background and text
 * colour show whether a ContentView is linked to it. linkedTo and unlinked only store or clear
 * that reference and then restyle tv_content, so the link state and the look always change
 * together. isLinked is just a non-null check on the stored reference. setAdaptContent is separate
 * from linking: it fixes the width of a second text view, tv_left_content.
 */
package com.cyvano.cet.view.link

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cyvano.cet.R
import kotlinx.android.synthetic.main.view_link_content_right.view.*
import org.jetbrains.anko.backgroundResource

class RightContentView constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {
    /**
     * Null means unlinked; changing it through linkedTo or unlinked keeps the styling refreshed.
     */
    private var mLinkedView: ContentView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    init {
        // Attaching the inflated views to this layout lets the synthetic tv_content and
        // tv_left_content properties find them.
        View.inflate(context, R.layout.view_link_content_right, this)
    }

    fun setContent(content: String) {
        tv_content.text = content
    }

    fun setAdaptContent(text: String, width: Int) {
        // Width is used as given, in pixels; height wraps the text, and any earlier layout params
        // on the view are replaced.
        tv_left_content.layoutParams = FrameLayout.LayoutParams (
            width,
            LayoutParams.WRAP_CONTENT
        )
        tv_left_content.text = text
    }

    /**
     * 根据连接状态更新背景和文字颜色
     */
    private fun updateViewByLinked() {
        if (isLinked()) {
            tv_content.backgroundResource = R.drawable.shape_rectangle_solid_222222_corners_10
            tv_content.setTextColor(resources.getColor(R.color.white))
        } else {
            tv_content.backgroundResource = R.drawable.shape_rectangle_solid_f9f9f9_corners_10
            tv_content.setTextColor(resources.getColor(R.color.font_ff999999))
        }
    }

    /**
     * 将此ContentView 连接到指定 ContentView
     * @param linkedView 指定的ContentView
     */
    fun linkedTo(linkedView: ContentView?) {
        // Passing null here has the same effect as unlinked().
        mLinkedView = linkedView
        updateViewByLinked()
    }

    /**
     * 将此ContentView 置空，即链接为空
     */
    fun unlinked() {
        mLinkedView = null
        updateViewByLinked()
    }

    /**
     * 此ContentView 是否已经连接
     * @return true, 已经连接
     * false, 还未连接。
     */
    fun isLinked(): Boolean {
        return mLinkedView != null
    }

    /**
     * 获取已连接的ContentView
     * @return 已连接的ContentView
     */
    fun getLinkedView(): ContentView? {
        return mLinkedView
    }
}
