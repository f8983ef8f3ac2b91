/*
 * Inflates the learned-word item layout into itself, sets the label's text and colour from XML
 * attributes, and lets setWords write a word count into the number field.
 */
package com.cyvano.cet.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvano.cet.R

class ShaderWordView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {


    init {
        LinearLayout.inflate(context, R.layout.item_learning_word, this)


        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShaderWordView)
        // Indexes 0 and 1 follow the attribute order of the ShaderWordView styleable; a missing
        // colour falls back to font_ff222222, and the array is recycled once both are read.
        val wordColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.font_ff222222))
        val text = typedArray.getString(1)
        typedArray.recycle()
        findViewById<TextView>(R.id.tv_learn_level).text = text
        findViewById<TextView>(R.id.tv_learn_level).setTextColor(wordColor)

        initPaint()
    }

    private fun initPaint() {
    }

    /**
     * 设置词数
     */
    fun setWords(words: Int) {
        findViewById<TextView>(R.id.tv_word_number).text = words.toString()
    }
}
