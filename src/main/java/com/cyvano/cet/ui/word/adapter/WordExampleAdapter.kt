/*
 * Binds each Example into an item_word_example row: creator goes to the sentence view, styled by
 * WordUtils.matcherWord with flagColor and highLight, and questionType to the translation view.
 */
package com.cyvano.cet.ui.word.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.data.Example
import com.cyvano.cet.utils.WordUtils

class WordExampleAdapter : BaseQuickAdapter<Example, BaseViewHolder>(R.layout.item_word_example) {

    // 命中颜色
    private val flagColor = Color.parseColor("#FF8E69")

    /**
     * Read on every convert call, so rows already on screen keep their old styling until they are
     * bound again.
     */
    var highLight = ""

    override fun convert(helper: BaseViewHolder, item: Example) {
        helper.setText(
            R.id.example_sentence,
            WordUtils.matcherWord(flagColor, item.creator, highLight)
        )
        helper.setText(R.id.example_translate, item.questionType)
    }
}
