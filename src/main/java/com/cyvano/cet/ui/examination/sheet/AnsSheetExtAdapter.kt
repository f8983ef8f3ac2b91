/*
 * Builds a two-level answer sheet. The outer adapter draws one row per section in mDatas, and each
 * row holds a nested RecyclerView whose ElementaryAdapter draws one cell per question. A tap on a
 * cell goes up through the inner callback to the outer adapter. The outer adapter turns the
 * position within the section into an overall question index and passes it to onComponentClick.
 * mType decides whether section headers show (2) and whether taps also post a ChooseEvent on the
 * default EventBus (0).
 */
package com.cyvano.cet.ui.examination.sheet

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.AnsSheetData
import com.cyvano.cet.eventbus.ChooseEvent
import kotlinx.android.synthetic.main.content_bottom_examination_ans_sheet_it.view.*
import kotlinx.android.synthetic.main.content_bottom_examination_ans_sheet_it_it.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor

class AnsSheetExtAdapter(private val mActivity: AppCompatActivity,
                         private val mDatas: List<AnsSheetData.Data>,
                         private var map: Map<Int, Int>,
                         private val mType: Int,
                         private val onComponentClick: (componentPosition: Int) -> Unit)
    : RecyclerView.Adapter<AnsSheetExtAdapter.VH>() {

    companion object

    class VH(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(mActivity)
        val view = inflater.inflate(R.layout.content_bottom_examination_ans_sheet_it, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(vh: VH, componentPosition: Int) {
        vh.itemView.apply {
            // The header is shown only in mode 2. In other modes its title is still set below but
            // stays hidden.
            if(mType == 2){
                cl_top.visibility = View.VISIBLE
            }else {
                cl_top.visibility = View.GONE
            }
            if(mDatas[componentPosition].list.isNotEmpty()) {
                // The title is overwritten once per question, so the last question's examType
                // decides it. An examType outside "1" to "4" gives an empty title. An empty list
                // leaves whatever text the recycled row last had.
                for (ans in mDatas[componentPosition].list) {
                    cl_top.w_artile_title.text = when (ans.examType) {
                        "1" -> "Part I Writing"
                        "2" -> "Part II  Listening Comprehension"
                        "3" -> "Part III Reading Comprehension"
                        "4" -> "Part IV Translation"
                        else -> ""
                    }
                }
            }
            // A fresh inner adapter is attached on every bind, so a recycled row shows this
            // section's questions rather than those it held before.
            recycler_view.adapter = ElementaryAdapter(mActivity, componentPosition, mDatas[componentPosition].list, map, mType) onComponentItClick@ { componentItPosition: Int ->
                MyLog.d("componentPosition == $componentPosition, componentItPosition == $componentItPosition")
                // Overall question index: questions in all preceding components plus the position within this one
                val last = componentPosition - 1
                // Example: for sections of sizes 5, 10 and 3, tapping cell 2 in section 2 sums 5 +
                // 10 = 15 and reports 17. For section 0 the range 0..-1 is empty, so the cell
                // position is reported unchanged.
                var result = 0
                for(i in 0..last) {
                    result += mDatas[i].list.size
                    MyLog.d("模块的位置 == $i, 对应模块包含题目的数量 == ${mDatas[i].list.size}, 当前模块点击的问题位置 == $componentItPosition, 当前题号 == $result")
                }
                val currentQuestionPosition = result + componentItPosition
                MyLog.i("当前题号 == $currentQuestionPosition")
                onComponentClick(currentQuestionPosition)
            }
        }
    }

    class ElementaryVH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Draws one cell per Ans of a single section. A tap reports only the cell's position within
     * that section, and the outer adapter adds the offset.
     */
    open class ElementaryAdapter(private val mActivity: AppCompatActivity,
                                 private val componentPosition: Int,
                                 private val ansList: List<AnsSheetData.Ans>,
                                 private val map: Map<Int, Int>,
                                 private val mType: Int,
                                 private val onComponentItClick: (componentItPosition: Int) -> Unit)
        : RecyclerView.Adapter<ElementaryVH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElementaryVH {
            val inflater = LayoutInflater.from(mActivity)
            val view = inflater.inflate(R.layout.content_bottom_examination_ans_sheet_it_it, parent, false)
            return AnsSheetExtAdapter.ElementaryVH(view)
        }

        override fun getItemCount(): Int {
            return ansList.size
        }

        override fun onBindViewHolder(vh: ElementaryVH, componentItPosition: Int) {
            vh.itemView.setOnClickListener {
                onComponentItClick(componentItPosition)
                // This branch runs after the callback. In mode 0 the posted ChooseEvent carries
                // the in-section position, not the overall index that the callback produced.
                if(mType == 0) {
                    EventBus.getDefault().post(ChooseEvent("CHOOSE_POSITION", componentItPosition))
                } else {
                    MyLog.d("position = $componentItPosition, ansList[position].questionGroupId.toInt() = ${ansList[componentItPosition].questionGroupId.toInt()}, componentPosition == $componentPosition")
                }
            }

            // A count of "0" gets the white stroked background. Any other count gets the grey
            // filled background and black text. The first branch does not set the text colour, so
            // that cell keeps the colour the view already had.
            if (ansList[componentItPosition].count == "0") {
                vh.itemView.element.background =
                    mActivity.getDrawable(R.drawable.shape_rectangle_solid_ffffff_corners_15_stroke_d8d8d8)
            } else {
                vh.itemView.element.background =
                    mActivity.getDrawable(R.drawable.shape_rectangle_solid_f9f9f9_corners_15)
                vh.itemView.element.textColor = Color.BLACK
            }
            // Writing ("1") and translation ("4") cells show a fixed Chinese label. All other
            // cells show the question's number string.
            if (ansList[componentItPosition].examType == "1") {
                vh.itemView.element.text = "写作"
            } else if (ansList[componentItPosition].examType == "4") {
                vh.itemView.element.text = "翻译"
            } else {
                vh.itemView.element.text = ansList[componentItPosition].number
            }
        }

    }
}
