/*
 * Shows one word cell in the left column of a linking view. setWord shows a RecommendWord's name,
 * and the cell is styled by two states: checked and linked to a RightContentView. While a link
 * exists, the linked styling replaces the checked styling. linkedTo and unlinked re-apply the
 * styling after changing the link.
 */
package com.cyvano.cet.view.link

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.view.WordTextView
import com.cyvano.lib_view.link.LogUtils

class ContentView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Inflating in init means tv_content and tv_right_content exist before any setter or
        // setWord call from any constructor.
        View.inflate(context, R.layout.view_link_content, this)
    }

    private var word: RecommendWord? = null
    var isChecked = false
        set(value) {
            // Every assignment restyles, even when the value is unchanged; the initial false set
            // by the declaration does not run this setter.
            field = value
            updateViewByChecked()
        }
    var lineColor: Int = 0

    fun setWord(word: RecommendWord) {
        this.word = word
        (findViewById<View>(R.id.tv_content) as WordTextView).text = word.wordName
    }

    fun getWord(): RecommendWord? {
        return word
    }

    /**
     * Replaces tv_right_content's layout params with FrameLayout params of the given pixel width
     * and a wrapped height, then sets its text.
     */
    fun setAdaptContent(text: String, width: Int) {
        findViewById<View>(R.id.tv_right_content).layoutParams = LayoutParams(width, WRAP_CONTENT)
        (findViewById<View>(R.id.tv_right_content) as AppCompatTextView).text = text
    }

    private fun updateViewByChecked() {
        // While linked, the checked state is not shown: an error is logged with this view's tag
        // and the linked styling is applied instead.
        if (isLinked()) {
            LogUtils.e(
                "ContentView",
                "当前左边View已经被连接，不可再次选中，请排查，当前左边View位置=$tag"
            )
            updateViewByLinked()
        } else {
            if (isChecked) {
                (findViewById<View>(R.id.tv_content) as WordTextView).setTextColor(resources.getColor(R.color.font_ff222222))
                (findViewById<View>(R.id.tv_content) as WordTextView).setBackgroundResource(R.drawable.bg_word_left_check)
            } else {
                (findViewById<View>(R.id.tv_content) as WordTextView).setTextColor(resources.getColor(R.color.font_ff999999))
                (findViewById<View>(R.id.tv_content) as WordTextView).setBackgroundResource(R.drawable.bg_word_left_check_un)
            }
        }
    }

    private fun updateViewByLinked() {
        // A linked cell gets dark text on the unchecked background; unlinking only greys the text
        // and keeps whatever background was set last.
        if (isLinked()) {
            (findViewById<View>(R.id.tv_content) as WordTextView).setTextColor(resources.getColor(R.color.font_ff222222))
            (findViewById<View>(R.id.tv_content) as WordTextView).setBackgroundResource(R.drawable.bg_word_left_check_un)
        } else {
            (findViewById<View>(R.id.tv_content) as WordTextView).setTextColor(resources.getColor(R.color.font_ff999999))
        }
    }

    fun getLinkedView():RightContentView? {
        return linkedView
    }

    private var linkedView: RightContentView? = null

    /**
     * Passing null has the same effect as unlinked().
     */
    fun linkedTo(linkedView: RightContentView?) {
        this.linkedView = linkedView
        updateViewByLinked()
    }

    fun unlinked() {
        linkedView = null
        updateViewByLinked()
    }

    fun isLinked(): Boolean {
        return linkedView != null
    }
}
