/*
 * Builds an answer sheet as nested lists: each outer row is one Exam module, holding an inner
 * RecyclerView with one cell per question in that module's list. A tap on any cell becomes a
 * single zero-based question index counted across all modules, which is handed to
 * onComponentClick. Cells are coloured from each question's count and isCorrect strings and
 * labelled by exam type or number. mDatas is read at bind time and again at tap time, so the index
 * uses the module sizes current at the tap.
 */
package com.cyvano.cet.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.Exam
import com.cyvano.cet.data.ExaminationData
import kotlinx.android.synthetic.main.content_bottom_examination_ans_sheet_it.view.*
import kotlinx.android.synthetic.main.content_bottom_examination_ans_sheet_it_it.view.*
import org.jetbrains.anko.textColor

/**
 * onComponentClick is optional; when it is null, taps still compute the index but nothing is
 * notified.
 */
class ModuleAnswerAdapter(
    val mActivity: AppCompatActivity,
    val mDatas: MutableList<Exam>,
    private val mType: Int,
    private val evaluationId: String,
    val onComponentClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<ModuleAnswerAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(mActivity).inflate(
                R.layout.content_bottom_examination_ans_sheet_it,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {

        return mDatas.size
    }

    override fun onBindViewHolder(vh: VH, componentPosition: Int) {
        // A fresh inner adapter is created on every bind and captures componentPosition, so its
        // cells read only that module's questions.
        vh.itemView.recycler_view.adapter =
            object : RecyclerView.Adapter<VH>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                    return VH(
                        LayoutInflater.from(mActivity).inflate(
                            R.layout.content_bottom_examination_ans_sheet_it_it,
                            parent,
                            false
                        )
                    )
                }

                override fun getItemCount(): Int {
                    return mDatas[componentPosition].list.size
                }


                override fun onBindViewHolder(vh: VH, componentItPosition: Int) {
                    vh.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            //一个（模块）包含多个题目，关键在于算出当前（模块）点击的题目位置
                            //模块的下标和当前（模块）点击的（计数），经过计算拿到当前（模块）点击的题号下标
                            var counter = 0
                            // Sums the question counts of every module before this one. For
                            // example, with sizes [5, 3, 4], a tap on the second cell of the third
                            // module gives counter 5 + 3 = 8, then index 8 + 1 = 9. For the first
                            // module the loop is skipped, so the index equals the cell position.
                            if (componentPosition - 1 >= 0) {
                                var i = 0
                                while (true) {
                                    counter += mDatas[i].list.size
                                    MyLog.d("模块的位置 == $i, 对应模块包含题目的数量 == ${mDatas[i].list.size}, 当前模块点击的问题位置 == $componentItPosition, 当前题号 == $counter")
                                    if (i == componentPosition - 1) {
                                        break
                                    } else {
                                        i++
                                    }
                                }
                            }

                            //当前点击的题号
                            var compMarginQuestionsNumber = counter + (componentItPosition)
                            MyLog.i("当前题号 == $compMarginQuestionsNumber")
                            // With no listener the computed index is only logged.
                            onComponentClick?.invoke(compMarginQuestionsNumber)
                        }
                    })
                    val question = mDatas[componentPosition].list[componentItPosition]
                    // The comparison is on strings, so a count or isCorrect of exactly "0" gives
                    // the red stroke and red text; any other value gets the grey background and
                    // black text.
                    if (question.count=="0" || question.isCorrect=="0"){
                        vh.itemView.element.background=mActivity.getDrawable(R.drawable.shape_rectangle_solid_ffffff_corners_15_stroke_ff3f00)
                        vh.itemView.element.textColor=Color.RED
                    }else{
                        vh.itemView.element.background=mActivity.getDrawable(R.drawable.shape_rectangle_solid_f9f9f9_corners_15)
                        vh.itemView.element.textColor=Color.BLACK
                    }
                    // Writing and translating items show a fixed label instead of a number; every
                    // other type shows question.number.
                    when(question.examType){
                        ExaminationData.TYPE_WRITING->{vh.itemView.element.text="写作"}
                        ExaminationData.TYPE_TRANSLATING->{ vh.itemView.element.text="翻译"}
                        else->{vh.itemView.element.text=question.number}
                    }
                }
            }
    }
}
