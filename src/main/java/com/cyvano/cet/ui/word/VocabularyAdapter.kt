/*
 * Fills item_vocabulary rows for BaseQuickAdapter, which also gets load-more support from
 * LoadMoreModule. convert sets the three texts. It reads isExpand on every bind to pick the
 * collapse or expand icon and to show or hide the translation, so a recycled row always matches
 * its item's current flag.
 */
package com.cyvano.cet.ui.word

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord

class VocabularyAdapter :
    BaseQuickAdapter<RecommendWord, BaseViewHolder>(R.layout.item_vocabulary), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RecommendWord) {
        holder.setText(R.id.tv_word_name, item.wordName)
        holder.setText(R.id.tv_pronunciation, item.pronunciation)
        holder.setText(R.id.tv_translation, item.translation)
        holder.setImageResource(
            R.id.iv_state,
            if (item.isExpand) R.drawable.icon_voca_shouqi
            else R.drawable.icon_voca_zhankai
        )
        // GONE removes the translation from the layout, so a collapsed row also shrinks in height
        // instead of keeping a blank space.
        holder.getView<View>(R.id.tv_translation).run {
            visibility = if (item.isExpand) View.VISIBLE
            else View.GONE
        }
    }
}
