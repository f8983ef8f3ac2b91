/*
 * Inflates a header row into itself and styles its level label from XML attributes. The word count
 * is filled in later through setViews.
 */
package com.cyvano.cet.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvano.cet.R

class LearnOutcomeItemView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    init {
        inflate(context, R.layout.item_header_learning_outcome, this)
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.LearnOutcomeItemView)
        // Indices 0 and 1 are positions within the LearnOutcomeItemView styleable array. The color
        // falls back to a resource when unset, and the level text is null when unset.
        val levelTextColor = ta.getColor(0, ContextCompat.getColor(context, R.color.font_ff222222))
        val level = ta.getString(1)
        findViewById<TextView>(R.id.tv_learn_level).setTextColor(levelTextColor)
        findViewById<TextView>(R.id.tv_learn_level).text = level
        // A TypedArray must be recycled once its values have been read.
        ta.recycle()
    }

    fun setViews(words: Int) {
        findViewById<TextView>(R.id.tv_word_number).text = words.toString()
    }
}
