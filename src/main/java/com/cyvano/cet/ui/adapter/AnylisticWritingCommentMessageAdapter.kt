/*
 * Shows writing feedback rows: each sentence as written, its corrected form and the stated reason.
 */
package com.cyvano.cet.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.data.FeedbackData

class AnylisticWritingCommentMessageAdapter : BaseQuickAdapter<FeedbackData, BaseViewHolder>(R.layout.item_comment_msg) {


    /**
     * Called per bound row; copies the three FeedbackData strings into their text views.
     */
    override fun convert(holder: BaseViewHolder, item: FeedbackData) {
        holder.setText(R.id.tv_setence_content, item.rawSent)
        holder.setText(R.id.tv_update_result, item.correctedSent)
        holder.setText(R.id.tv_wrong_reason, item.sentFeedback)

    }
}
