/*
 * Shows a two-level list of learning modules. Each outer row shows a module's name, description
 * and score against its total on a SeekBar, plus a collapsible section that holds a nested list of
 * the module's questions. For every outer row, the adapter calls the curried goKeyPointExamination
 * with that module's type. The handler it gets back goes to the nested adapter, so a tap on a
 * question reaches a handler already tied to its module. Each nested row is bound in one of two
 * states: unlocked rows show scores and open the key-point exam, and locked rows are greyed out
 * and open the payment screen.
 */
package com.cyvano.cet.ui.learning

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.data.LearningData
import com.cyvano.cet.ui.mine.PaymentActivity
import kotlinx.android.synthetic.main.it_learning_list.view.*
import kotlinx.android.synthetic.main.it_learning_list_ext_ext.view.*
import org.jetbrains.anko.textColor

class LearningListAdapter(private val mContext: Context,
                          private val mDatas: List<LearningData.LearningListData>,
                          internal val goExamination: (type: String) -> Unit,
                          private val goKeyPointExamination: (type: String) -> ((type: String) -> Unit)) :
        RecyclerView.Adapter<LearningListAdapter.VH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        val view = LayoutInflater.from(mContext).inflate(R.layout.it_learning_list, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        val data = mDatas[position]
        with(vh.itemView) {

            // The button passes only this row's moduleType to the exam callback.
            go_examination.setOnClickListener {
                goExamination.invoke(data.moduleType)
            }

            component_name.text = data.moduleName
            component_description.text = data.moduleNameDesc
            component_score.text = data.moduleScore
            component_total_score.text = "/" + data.moduleTotalScore
            //阻止拖动SeekBar
            seek.setOnTouchListener { _, _ -> true }
            // Both values are parsed from strings, so a total of "100" and a score of "72" fill
            // the bar to 72 of 100.
            seek.max = data.moduleTotalScore.toInt()
            seek.progress = data.moduleScore.toInt()

            // Only rows 0 and 3 set this label here, and both set the same text. This method does
            // not touch the label on any other row.
            if (position == 0) {
                it_learning_list_ext.acc.text = "平均分"
            } else if (position == 3) {
                it_learning_list_ext.acc.text = "平均分"
            }

            // Expanding and collapsing only swap the visibility of the expand button and the
            // extension, so the open or closed state lives in the views and nowhere else.
            show_ext.setOnClickListener {
                show_ext.visibility = View.GONE
                it_learning_list_ext.visibility = View.VISIBLE
            }

            hide_ext.setOnClickListener {
                show_ext.visibility = View.VISIBLE
                it_learning_list_ext.visibility = View.GONE
            }

            // Each bind builds a new nested adapter, and its click handler is made by calling
            // goKeyPointExamination with this module's type.
            key_point_list.adapter = ComponentExtAdapter(mContext, data.questionResps,
                    goKeyPointExamination(mDatas[position].moduleType))
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view)

    class ComponentExtAdapter(private val mContext: Context,
                              private val mDatas: List<LearningData.LearningListDataExt>,
                              internal val goKeyPointExamination: (type: String) -> Unit) :
            RecyclerView.Adapter<VH2>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH2 {

            val view = LayoutInflater.from(mContext).inflate(R.layout.it_learning_list_ext_ext, parent, false)
            return VH2(view)
        }

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun onBindViewHolder(vh: VH2, position: Int) {
            val ext = mDatas[position]
            with(vh.itemView) {

                // The progress bar is disabled and reset to 0 first, so it stays at 0 when a score
                // field is empty and no branch below sets it.
                module_proess.isEnabled = false
                module_proess.progress = 0
                component_ext_name.text = ext.questionName

                // Only the exact string "0" counts as unlocked, and every other value goes to the
                // locked branch.
                if (ext.locked == "0") {

                    setOnClickListener {
                        goKeyPointExamination.invoke(ext.questionType)
                    }
                    component_ext_is_lock.visibility = View.GONE

                    // Question types that start with "1" or "4" show a single average score, and
                    // all other types show right over total.
                    if (ext.questionType.startsWith("1") || ext.questionType.startsWith("4")) {

                        if (!TextUtils.isEmpty(ext.questionTotalScore) && !TextUtils.isEmpty(ext.avgScore)) {
                            if (ext.questionTotalScore.toInt() > 0) {
                                // This is an integer percentage: an average of 30 out of a total
                                // of 40 gives 30*100/40 = 75.
                                module_proess.progress = ext.avgScore.toInt() * 100 / ext.questionTotalScore.toInt()
                            } else {
                                module_proess.progress = 0
                            }
                        }
                        score.visibility = View.VISIBLE
                        score.text = ext.avgScore
                        component_ext_score.visibility = View.GONE
                        component_ext_total_score.visibility = View.GONE

                    } else {

                        score.visibility = View.GONE
                        component_ext_score.visibility = View.VISIBLE
                        component_ext_total_score.visibility = View.VISIBLE
                        if (!TextUtils.isEmpty(ext.questionRight) && !TextUtils.isEmpty(ext.questionTotalScore)) {
                            if (ext.questionTotalScore.toInt() > 0) {
                                // For example, 7 right out of 9 gives 700/9 = 77, because integer
                                // division drops the remainder.
                                module_proess.progress = ext.questionRight.toInt() * 100 / ext.questionTotalScore.toInt()
                            } else {
                                module_proess.progress = 0
                            }
                        }

                        component_ext_score.text = ext.questionRight
                        component_ext_total_score.text = "/" + ext.questionTotalScore
                    }

                    // The unlocked branch sets the name color and arrow icon to its own values,
                    // and the locked branch sets its own, so each bind resets them.
                    component_ext_name.textColor = resources.getColor(R.color.color_222222)
                    right_arrow.setImageResource(R.drawable.rightarrow)

                } else {

                    component_ext_score.visibility = View.GONE
                    component_ext_total_score.visibility = View.GONE
                    score.visibility = View.GONE
                    right_arrow.setImageResource(R.drawable.right_row_grey)
                    component_ext_name.textColor = resources.getColor(R.color.color_999)
                    component_ext_is_lock.visibility = View.VISIBLE

                    // A tap on a locked row opens PaymentActivity with the row's buyVipUrl instead
                    // of starting an exam.
                    setOnClickListener {
                        PaymentActivity.startActivity(context, "3", ext.buyVipUrl)
                    }
                }
            }
        }
    }

    class VH2(view: View) : RecyclerView.ViewHolder(view)
}
