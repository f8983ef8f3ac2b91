/*
 * Binds each essay feedback entry to a comment row showing the original sentence, its corrected
 * sentence and the feedback on it, with no click handling.
 */
package com.cyvano.cet.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.data.EssayFeedbackRe

/**
 * desc   : 写作报告点评item
 */
class WritingCommentMessageAdapter :
    BaseQuickAdapter<EssayFeedbackRe, BaseViewHolder>(R.layout.item_comment_msg) {

    override fun convert(holder: BaseViewHolder, item: EssayFeedbackRe) {
        holder.setText(R.id.tv_setence_content, item.rawSent)
        holder.setText(R.id.tv_update_result, item.correctedSent)
        holder.setText(R.id.tv_wrong_reason, item.sentFeedback)
    }
}
