/*
 * Binds each module result row of a report and picks one of two looks from the item's extend
 * field. When extend is "free", the row shows the correct and total counts and a progress bar
 * holding the correct share as a percentage, and it has no click action. Any other value hides the
 * counts, greys the subject name, shows the status icon and makes the row open PaymentActivity
 * with the item's buyVipUrl.
 */
package com.cyvano.cet.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvano.cet.R
import com.cyvano.cet.data.UserDetailedRes
import com.cyvano.cet.ui.mine.PaymentActivity

class ReportModuleListAdapter :
    BaseQuickAdapter<UserDetailedRes, BaseViewHolder>(R.layout.it_learning_list_ext_ext) {

    override fun convert(holder: BaseViewHolder, item: UserDetailedRes) {
        holder.getView<ImageView>(R.id.iv_right).visibility = View.GONE

        val iv_status: ImageView = holder.getView(R.id.iv_status)
        val tv_status: TextView = holder.getView(R.id.tv_status)
        val tv_correct_num: TextView = holder.getView(R.id.tv_correct_num)
        val tv_total: TextView = holder.getView(R.id.tv_total)
        val tv_subject_name: TextView = holder.getView(R.id.tv_subject_name)
        val progress_bar: SeekBar = holder.getView(R.id.progress_bar)
        // Progress is reset first so a recycled row never keeps a previous item's value, including
        // when either count is empty.
        progress_bar.progress = 0

        holder.setText(R.id.tv_subject_name, item.topicSubtypesName)
        if (item.extend == "free") {
            iv_status.visibility = View.GONE
            tv_status.visibility = View.GONE
            tv_correct_num.visibility = View.VISIBLE
            tv_total.visibility = View.VISIBLE

            tv_correct_num.text = item.theCorrectTotal
            tv_total.text = "/" + item.theTotal

            tv_subject_name.setTextColor(context.getColor(R.color.color_222222))
            // Clearing the listener stops a row recycled from a locked item from still opening the
            // payment screen.
            holder.getView<ConstraintLayout>(R.id.ll_module).setOnClickListener(null)

            if (!TextUtils.isEmpty(item.theTotal) && !TextUtils.isEmpty(item.theCorrectTotal)) {
                // This gives an integer percentage and guards against a zero total. For example, 7
                // correct of 20 gives 7 * 100 / 20 = 35. Non-numeric count strings make toInt
                // throw NumberFormatException.
                if (item.theTotal.toInt() > 0) {
                    progress_bar.progress =
                        item.theCorrectTotal.toInt() * 100 / item.theTotal.toInt()
                } else {
                    progress_bar.progress = 0
                }
            }

        } else {
            tv_correct_num.visibility = View.GONE
            tv_total.visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_right).setImageResource(R.drawable.right_row_grey)
            tv_subject_name.setTextColor(context.getColor(R.color.color_999))

            iv_status.visibility = View.VISIBLE
            holder.getView<ConstraintLayout>(R.id.ll_module).run {
                this.setOnClickListener {
                    // Inside run, this is the row view, so the adapter's context is named
                    // explicitly for starting the activity.
                    PaymentActivity.startActivity(this@ReportModuleListAdapter.context, "5", item.buyVipUrl)
                }
            }
        }
    }
}
