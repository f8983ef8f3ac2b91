/*
 * Lists the exam report as one row per module (Exam), each row showing a part title and a nested
 * grid of that module's questions. The outer adapter builds a fresh ElementaryAdapter for every
 * bound row, and a tap in that grid reports the question's position within its module. The outer
 * click handler turns that position into an overall question index across all modules before
 * passing it to onComponentClick. Cells are styled by two answer fields and labeled by question
 * number, or by a fixed label for writing and translation.
 */
package com.cyvano.cet.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.Exam
import com.cyvano.cet.data.QuestionAnswer

/**
 * desc   : 阅读和听力报告标题adapter
 */
class ReadingAndListeningReportAdapter(
    private val mActivity: AppCompatActivity,
    private val mDatas: List<Exam>,
    private val mType: Int,
    private val onComponentClick: ((Int) -> Unit)? = null

) : RecyclerView.Adapter<ReadingAndListeningReportAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.content_bottom_examination_ans_sheet_it, parent, false)
        return VH(view)
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(vh: VH, componentPosition: Int) {
        // The title block is made visible on every bind because the row view may be recycled.
        vh.itemView.findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.VISIBLE

        if (mDatas[componentPosition].list.isNotEmpty()) {
            run {
                // Each question overwrites the same title view, so the examType of the module's
                // last question decides the title shown.
                mDatas[componentPosition].list.forEach {
                    val w_artile_title =
                        vh.itemView.findViewById<ConstraintLayout>(R.id.cl_top)
                            .findViewById<TextView>(R.id.w_artile_title)

                    when (it.examType) {
                        "4" -> {
                            w_artile_title.text = "Part IV Translation"
                        }
                        "3" -> {
                            w_artile_title.text = "Part III Reading Comprehension"
                        }
                        "2" -> {
                            w_artile_title.text = "Part II  Listening Comprehension"
                        }
                        "1" -> {
                            w_artile_title.text = "Part I Writing"
                        }
                        else -> {
                            // Unknown types blank the title so a recycled row does not keep
                            // another module's title.
                            w_artile_title.text = ""
                        }
                    }
                }
            }
        }

        // The lambda captures this bind's componentPosition, so the index math below always refers
        // to the module this grid belongs to.
        vh.itemView.findViewById<RecyclerView>(R.id.recycler_view)
            .adapter = ElementaryAdapter(mActivity, mDatas[componentPosition].list, mType,
            { position ->
                //之前各模块包含的题目总数
                var ans = 0
                //上一个模块的位置
                var modulePosition = componentPosition - 1
                // Sizes of all earlier modules are summed and the local position is added. For
                // example, with earlier modules of 5 and 10 questions, tapping position 3 in the
                // third module gives 5 + 10 + 3 = 18, a zero-based overall index. For the first
                // module, modulePosition is -1 and the local position is passed on unchanged.
                if (modulePosition >= 0) {
                    //模块的位置
                    var i = 0
                    //累加之前各模块包含的题目数量
                    while (i <= modulePosition) {
                        ans += mDatas[i].list.size
                        MyLog.d("模块的位置 == $i, 对应模块包含题目的数量 == ${mDatas[i].list.size}, 当前模块点击的问题位置 == $position, 当前题号 == $ans")
                        i++
                    }
                }
                //加上当前模块中点击的问题位置
                ans += position
                MyLog.i("当前题号 == $ans")
                onComponentClick?.invoke(ans)
            })
    }

    class VH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Renders one module's questions as cells. It only reports the tapped position within this
     * module and leaves the overall index to the caller.
     */
    open class ElementaryAdapter(
        private val mActivity: AppCompatActivity,
        private val ansList: List<QuestionAnswer>,
        private val mType: Int,
        private val onComponentItClick: (position: Int) -> Unit
    ) :
        RecyclerView.Adapter<ElementaryVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElementaryVH {
            val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.content_bottom_examination_ans_sheet_it_it, parent, false)
            return ElementaryVH(view)
        }

        override fun getItemCount() = ansList.size

        override fun onBindViewHolder(vh: ElementaryVH, position: Int) {
            // The listener captures the position given at bind time, and that value is what
            // reaches the outer adapter.
            vh.itemView.setOnClickListener {
                onComponentItClick.invoke(position)
            }
            val x = ansList[position]

            // Both count and isCorrect must differ from "0" for the filled style with black text.
            // A "0" in either field gives the outlined style with red text.
            if (x.count != "0" && x.isCorrect != "0") {
                vh.itemView.findViewById<TextView>(R.id.element)
                    .background = mActivity.getDrawable(R.drawable.shape_rectangle_solid_f9f9f9_corners_15)

                vh.itemView.findViewById<TextView>(R.id.element)
                    .setTextColor(Color.BLACK)

            } else {
                vh.itemView.findViewById<TextView>(R.id.element)
                    .background = mActivity.getDrawable(R.drawable.shape_rectangle_solid_ffffff_corners_15_stroke_ff3f00)

                vh.itemView.findViewById<TextView>(R.id.element)
                    .setTextColor(Color.RED)

            }

            // Writing and translation questions show a fixed section label instead of their
            // number.
            if (x.examType == "1") {
                vh.itemView.findViewById<TextView>(R.id.element).text = "写作"
            } else if (x.examType == "4") {
                vh.itemView.findViewById<TextView>(R.id.element).text = "翻译"
            } else {
                vh.itemView.findViewById<TextView>(R.id.element).text = x.number
            }
        }
    }

    class ElementaryVH(view: View) : RecyclerView.ViewHolder(view)
}
