package com.cyvano.cet.ui.word.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R

/**
 * Paraphrase lines of the word on the training page. The list is the caller's, refilled in place.
 */
class WordParaphraseAdapter(data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_word_paraphrase, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_paraphrase, item)
    }
}
