/*
 * Shows the report for one simulated exam, identified by an evaluation id taken from the launching
 * intent. The report is loaded as LiveData from ExaminationViewModel and fills the title, the
 * score, a per-section AbilityView and a RecyclerView list. Tapping a list item opens the
 * explanation screen for the same evaluation. The share button sends the AbilityView's current
 * data and center text, plus the evaluation id, to CommonShareActivity.
 */
package com.cyvano.cet.ui.examination.report

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.data.OfExamType
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.adapter.ReadingAndListeningReportAdapter
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import com.cyvano.lib_view.ability.AbilityView
import java.io.Serializable
import java.util.ArrayList

/**
 *  X模拟考试报告
 */
class SuitTestingReportActivity : AppCompatActivity() {

    val viewModel: ExaminationViewModel by viewModels {
        ExaminationViewModel.Factory(DataInstrumentation())
    }

    /*试卷evaluationId*/
    private val examinationEvaluationId: String? by lazy {
        // A missing extra becomes an empty string rather than null, and that string is passed on
        // to the report query and the share intent.
        intent.getStringExtra("EXAMINATION_EVALUATION_ID") ?: ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suit_report)
        // Listeners are attached after data loading starts, but the share handler reads the
        // AbilityView only when tapped, so it sends whatever the view holds at that moment.
        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.trans_go_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.report_share).setOnClickListener {
            startActivity(
                Intent(
                    this, CommonShareActivity::class.java
                ).putExtra(
                    "data", findViewById<AbilityView>(
                        R.id.ability_view
                    ).getDatas() as Serializable
                ).putExtra(
                    "centerText", findViewById<AbilityView>(R.id.ability_view).getCenterText()
                ).putExtra("EXAMINATION_WHERE_FROM", "0x03")
                    .putExtra("EXAMINATION_EVALUATION_ID", examinationEvaluationId)
                    .putExtra("EXAMINATION_IS_AUTHENTIC", "1")
            )
        }
    }

    private fun initData() {
        if (examinationEvaluationId != null) {
            // Observing with the activity as lifecycle owner stops updates once it is destroyed;
            // each new report rebuilds the adapter.
            viewModel.getTestReport(examinationEvaluationId!!).observe(this) {
                it.ofExamType?.let { it1 -> setAbilityData(it1) }
                findViewById<TextView>(R.id.tv_suit_name).text = it.title
                findViewById<TextView>(R.id.tv_score_num).text = it.ofExamType?.sores
                findViewById<RecyclerView>(R.id.rv_read_listen).run {
                    adapter = ReadingAndListeningReportAdapter(
                        this@SuitTestingReportActivity, // 视图所在上下文环境
                        it.list, // 二级数据源
                        1
                    ) {
                        // Here `it` is the value the adapter hands back for the tapped item, not
                        // the report, which is shadowed inside this lambda.
                        CommonExaminationActivity.goExplanation(
                            this@SuitTestingReportActivity,
                            examinationEvaluationId,
                            "FROM_REPORTING",
                            it, true
                        )
                    }
                }
            }
        }
    }

    private fun setAbilityData(it: OfExamType) {
        // Each of the four slots starts at 0, so a section absent from the report is drawn as
        // zero.
        val data = ArrayList<Float>(4).apply {
            add(0f)
            add(0f)
            add(0f)
            add(0f)
        }
        // An empty or null total score shows "?" in the center.
        val score = if (it.theScore.isNullOrEmpty()) "?" else it.theScore
        findViewById<AbilityView>(R.id.ability_view).setCenterText(score, "")
        if (!it.userScoreRes.isNullOrEmpty()) {
            for (userScoreRes in it.userScoreRes!!) {
                // A missing section total falls back to 100 and a missing section score to 0. For
                // example, a score of "60" with an empty total gives 60 / 100 = 0.6. Non-numeric
                // text makes toFloat throw.
                val de =
                    if (userScoreRes!!.examTypeCores.isNullOrEmpty()) 100f else userScoreRes.examTypeCores.toFloat()
                val ne =
                    if (userScoreRes.examTypeScore.isNullOrEmpty()) 0f else userScoreRes.examTypeScore.toFloat()
                // Exam types map to slots as follows: 2 to 0, 3 to 1, 4 to 2 and 1 to 3. Other
                // types are ignored, and if a type repeats, the later entry wins.
                when (userScoreRes.examType) {
                    "1" -> {
                        data[3] = ne / de
                    }
                    "2" -> {
                        data[0] = ne / de
                    }
                    "3" -> {
                        data[1] = ne / de
                    }
                    "4" -> {
                        data[2] = ne / de
                    }
                    else -> {}
                }
            }
        }
        findViewById<AbilityView>(R.id.ability_view).setRotationEnable(false)
        findViewById<AbilityView>(R.id.ability_view).setData(data)
        findViewById<AbilityView>(R.id.ability_view).initData(1)
    }

}
