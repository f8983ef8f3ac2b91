/*
 * Shows a key-point testing report built from the evaluation id and types passed in the launching
 * intent. The ExaminationViewModel returns the report as observable data, and each emission fills
 * the correct and total counts and an outer list. Each row of that list holds a nested grid of
 * answer cells, coloured by correctness. Tapping a cell or the retry button opens
 * CommonExaminationActivity in analysis mode with the same evaluation id. The share icon forwards
 * the same id and point type to CommonShareActivity.
 */
package com.cyvano.cet.ui.examination.report

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.data.KeyPointTestingReportData
import com.cyvano.cet.eventbus.ChooseEvent
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import org.greenrobot.eventbus.EventBus

class ExaminationTestingReportActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examination_testing_report)
        // Any of these string extras may be null; with a null evaluationId no report is requested
        // and the retry button never gets a listener.
        val evaluationId = intent.getStringExtra("EXAMINATION_EVALUATION_ID")
        val examinationType = intent.getStringExtra("EXAMINATION_TYPE")
        val examinationPointType = intent.getStringExtra("EXAMINATION_KET_POINT_TYPE")
        // Defaults to 0 when absent; the adapter adds a question group id to its intents only when
        // this is 1.
        val chooseType = intent.getIntExtra("EXAMINATION_CHOOSE_TYPE", 0)
        // The delegate creates the ViewModel lazily on first access through the factory, and keeps
        // it across configuration changes.
        val examinationViewModel: ExaminationViewModel by viewModels {
            ExaminationViewModel.Factory(DataInstrumentation())
        }
        // Passes evaluationId and examinationPointType as they are, so they may be null here.
        findViewById<ImageView>(R.id.go_share).setOnClickListener {
            CommonShareActivity.startActivity(
                this,
                evaluationId,
                "2",
                examinationPointType,
                "0x04"
            )
        }
        if (evaluationId != null) {
            // The report is observed with this activity as lifecycle owner, so updates arrive only
            // while it is started.
            examinationViewModel.getKeyPointTestingReport(evaluationId)
                .observe(this) {
                    // A null report leaves the counts and list untouched, but the retry button
                    // below is still wired.
                    if (null != it) {
                        findViewById<TextView>(R.id.correct_num).let { view_ ->
                            view_.text = it.correctCount
                        }
                        // For example, a totalCount of "20" is shown as "/20" next to the correct
                        // count.
                        findViewById<TextView>(R.id.all_num).let { view_ ->
                            view_.text = "/" + it.totalCount
                        }
                        // With an empty list no adapter is set, so no rows are shown.
                        if (it.list.isNotEmpty()) {
                            findViewById<RecyclerView>(R.id.recycler_view).let { view_ ->
                                view_.adapter = MyAdapter(this,evaluationId, it.list, chooseType)
                            }

                        }
                    }
                    // The listener is set again on every emission, so the button does nothing
                    // until the first report arrives.
                    findViewById<Button>(R.id.bt_go_examination).setOnClickListener { _ ->
                        val intent = Intent(this, CommonExaminationActivity::class.java)
                        intent.putExtra("EXAMINATION_WHERE_FROM", "FROM_REPORTING")
                        intent.putExtra("EXAMINATION_SHOW_ANALAYSTIC", true)
                        intent.putExtra("EXAMINATION_TYPE", examinationType)
                        intent.putExtra("EXAMINATION_KET_POINT_TYPE", examinationPointType)
                        intent.putExtra("EXAMINATION_EVALUATION_ID", evaluationId)
                        startActivity(intent)
                        // Posted right after starting the exam screen, so any subscriber on the
                        // default bus receives the "CHOOSE_POSITION" choice with index 0.
                        EventBus.getDefault().post(ChooseEvent("CHOOSE_POSITION", 0))
                    }
                }
        }

        findViewById<ImageView>(R.id.go_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Both the outer and inner adapters use this holder; it keeps no view references, so every
     * bind looks views up again.
     */
    open class VH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Builds one row per QuestionMSG. mType carries the chooseType from the intent and decides
     * whether cell taps send a question group id.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    open class MyAdapter(
        private val mActivity: AppCompatActivity,
        private val evaluationId: String,
        private val mList: List<KeyPointTestingReportData.QuestionMSG>,
        private val mType: Int,
    ) : RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(mActivity)
                    .inflate(R.layout.activity_examination_testing_report_it, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        /**
         * A new inner adapter is created on each bind and captures this row's position, so its
         * cells always read mList[position].
         */
        override fun onBindViewHolder(vh: VH, position: Int) {
            vh.itemView.findViewById<RecyclerView>(R.id.recycler_view_ans).adapter =
                object : RecyclerView.Adapter<VH>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                        return VH(
                            LayoutInflater.from(mActivity)
                                .inflate(
                                    R.layout.content_bottom_examination_ans_sheet_it_it,
                                    parent,
                                    false
                                )
                        )
                    }

                    override fun getItemCount(): Int {
                        // The cell count equals the number of answers in this row's QuestionMSG.
                        return mList[position].list.size
                    }

                    override fun onBindViewHolder(vh: VH, ansPosition: Int) {
                        // The intent is built at click time from the row's examType and the tapped
                        // answer's questionType.
                        vh.itemView.setOnClickListener {
                            val intent = Intent(mActivity, CommonExaminationActivity::class.java)
                            intent.putExtra("EXAMINATION_SHOW_ANALAYSTIC", true)
                            intent.putExtra("EXAMINATION_TYPE", mList[position].examType)
                            intent.putExtra(
                                "EXAMINATION_KET_POINT_TYPE",
                                mList[position].list[ansPosition].questionType
                            )
                            intent.putExtra("EXAMINATION_WHERE_FROM", "FROM_REPORTING")
                            intent.putExtra("EXAMINATION_EVALUATION_ID", evaluationId)
                            // Only choose type 1 sends the group id of the tapped answer.
                            if (mType == 1) {
                                intent.putExtra(
                                    "EXAMINATION_QESTION_GROUP",
                                    mList[position].list[ansPosition].questionGroupId
                                )
                            }
                            // Sends the cell's index within its own row, so the first cell of any
                            // row sends 0.
                            intent.putExtra("EXAMINATION_DATA", ansPosition)
                            intent.putExtra("EXAMINATION_CHOOSE_TYPE", mType)
                            mActivity.startActivity(intent)
                        }

                        val ans = mList[position].list[ansPosition]
                        // String comparison: a count of "0" or an isCorrect of "0" gives the red
                        // stroke; for example, count "3" with isCorrect "1" stays black.
                        if (ans.count == "0" || ans.isCorrect == "0") {
                            vh.itemView.findViewById<TextView>(R.id.element).background =
                                mActivity.getDrawable(R.drawable.shape_rectangle_solid_ffffff_corners_15_stroke_ff3f00)
                            vh.itemView.findViewById<TextView>(R.id.element)
                                .setTextColor(Color.RED)
                        } else {
                            vh.itemView.findViewById<TextView>(R.id.element).background =
                                mActivity.getDrawable(R.drawable.shape_rectangle_solid_f9f9f9_corners_15)
                            vh.itemView.findViewById<TextView>(R.id.element)
                                .setTextColor(Color.BLACK)
                        }

                        // The label is the answer's number string as received.
                        vh.itemView.findViewById<TextView>(R.id.element).text = ans.number
                    }
                }
        }
    }
}
