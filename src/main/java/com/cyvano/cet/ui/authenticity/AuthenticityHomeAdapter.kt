/*
 * Shows years of exams as nested lists: the outer adapter gives each year a vertical RecyclerView
 * built in code, whose ExaminationAdapter lists that year's exams, and each exam row nests a
 * SmallExaminationAdapter over its components. Buttons on exam and component rows start
 * PreviewActivity or PreviewComponentActivity, passing the chosen item and the origin marker
 * FROM_AUTHENTICITY. All three adapters share the bare VH holder and look up child views by id on
 * each bind.
 */
package com.cyvano.cet.ui.authenticity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.data.AuthenticityData
import com.cyvano.cet.ui.examination.authenticity.PreviewActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewComponentActivity

class AuthenticityHomeAdapter(private val mActivity: Activity, private val mDatas: List<AuthenticityData.YearData>) : RecyclerView.Adapter<AuthenticityHomeAdapter.VH>() {

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        /**
         * The id is set so that onBindViewHolder can find this view again; findViewById on a view
         * also matches the view itself. The -1 values are MATCH_PARENT.
         */
        return VH(RecyclerView(mActivity).apply {
            id = R.id.authenticity_small_recyclerview
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            layoutManager = LinearLayoutManager(mActivity)
            overScrollMode = View.OVER_SCROLL_NEVER
        })
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        val smallRecyclerView = vh.itemView.findViewById<RecyclerView>(R.id.authenticity_small_recyclerview)
        // A fresh adapter is set on every bind, so a recycled year view drops the previous year's
        // exams.
        smallRecyclerView.adapter = ExaminationAdapter(mActivity, mDatas[position].trainInfoResList)
    }

    class ExaminationAdapter(private val mActivity: Activity, private val examinations: List<AuthenticityData.Examination>) :
            RecyclerView.Adapter<VH>() {

        override fun getItemCount(): Int {
            return examinations.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_examination, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(vh: VH, position: Int) {
            val itemView = vh.itemView
            val examination = examinations[position]
            itemView.findViewById<TextView>(R.id.examination_name).text = examination.infoIntroduction
            itemView.findViewById<TextView>(R.id.examination_questions_num).text = "题目${examination.infoNumber}"
            // infoDuration holds seconds as text and integer division truncates, so "5430" shows
            // 90min and "59" shows 0min; text that is not a number also shows 0.
            val time =
                    try {
                        examination.infoDuration.toLong() / 60
                    } catch (e: NumberFormatException) {
                        0L
                    }
            itemView.findViewById<TextView>(R.id.examination_time).text = "时长:${time}min"
            // Recycled item views already carry the divider; add it only once
            if (itemView.findViewById<RecyclerView>(R.id.small_examinations).itemDecorationCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.small_examinations).addItemDecoration(
                        MyDividerItemDecoration(itemView.context, DividerItemDecoration.VERTICAL, false).apply {
                            setDrawable(mActivity.resources.getDrawable(R.drawable.shape_decoration))
                        }
                )
            }
            // The exam's name goes along so the component screen can show which exam the component
            // belongs to.
            itemView.findViewById<RecyclerView>(R.id.small_examinations).adapter = SmallExaminationAdapter(mActivity, examinations[position].trainExamTypeResList, examination.infoIntroduction)
            // The listener is replaced on every bind, so a click always sends the exam bound to
            // this row last.
            itemView.findViewById<Button>(R.id.go_examination).setOnClickListener {
                itemView.context.startActivity(
                        Intent(mActivity, PreviewActivity::class.java).apply {
                            putExtra("EXAMINATION_WHERE_FROM", "FROM_AUTHENTICITY")
                            // Passing the object as an extra requires Examination to be
                            // Serializable or Parcelable.
                            putExtra("EXAMINATION_AUTHENTICITY_DATA", examination)
                        }
                )
            }
        }
    }

    class SmallExaminationAdapter(private val mActivity: Activity, private val components: List<AuthenticityData.Component>, private val examinationName: String) :
            RecyclerView.Adapter<VH>() {
        override fun getItemCount(): Int {
            return components.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_examination_component, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(vh: VH, position: Int) {
            val itemView = vh.itemView
            itemView.findViewById<TextView>(R.id.component_examination_questions_num).text = "题目${components[position].examTypeSumber}"
            // Same seconds-to-minutes truncation as the exam row, with 0 for text that is not a
            // number.
            val time =
                    try {
                        components[position].examTypeDuration.toLong() / 60
                    } catch (e: NumberFormatException) {
                        0L
                    }
            vh.itemView.findViewById<TextView>(R.id.component_examination_time).text = "时长:${time}min"
            itemView.findViewById<TextView>(R.id.component_examinations_type).text = components[position].examTypeName
            // The lambda captures position when bound, and the component is read from the list
            // when clicked.
            itemView.findViewById<TextView>(R.id.go_examination_component).setOnClickListener {
                mActivity.startActivity(
                        Intent(mActivity, PreviewComponentActivity::class.java).apply {
                            putExtra("EXAMINATION_WHERE_FROM", "FROM_AUTHENTICITY")
                            putExtra("EXAMINATION_NAME", examinationName)
                            putExtra("EXAMINATION_COMPONENT", components[position])
                        }
                )
            }
        }
    }
}
