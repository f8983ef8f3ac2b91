/*
 * Shows the report for one test evaluation. It reads the evaluation id and a type flag from the
 * launching intent and asks ExaminationViewModel for the report. When that LiveData emits, it
 * fills the radar chart, title, trend icon, score, module list and answer grid. onCreate sets the
 * layout before initData and initListener because both use the layout's synthetic view references.
 * The share button forwards what the radar chart currently holds, so sharing shows whatever
 * setAbilityData last drew.
 */
package com.cyvano.cet.ui.examination.report

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyvano.cet.R
import com.cyvano.cet.bean.RadarBean
import com.cyvano.cet.data.Module
import com.cyvano.cet.data.TestReportData
import com.cyvano.cet.data.UserScoreRe
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.adapter.ModuleAnswerAdapter
import com.cyvano.cet.ui.adapter.ReportModuleListAdapter
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import kotlinx.android.synthetic.main.activity_module_listen.*

import java.io.Serializable

class ModuleListenAndReadTestingReportActivity : AppCompatActivity() {
    private val mList: List<RadarBean> = ArrayList()

    val viewModel: ExaminationViewModel by viewModels {
        ExaminationViewModel.Factory(DataInstrumentation())
    }

    // 测试id
    private val examinationEvaluationId: String? by lazy {
        // This is null when the extra is absent, and then initData requests no report and the
        // screen keeps its layout defaults.
        intent.getStringExtra("EXAMINATION_EVALUATION_ID")
    }

    // 是否是写作唯一部分
    private val mType: Int by lazy {
        // This defaults to 0 when absent, and its only use is being handed to ModuleAnswerAdapter.
        intent.getIntExtra("EXAMINATION_CHOOSE_TYPE", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_listen)
        initData()
        initListener()
    }

    private fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }

        iv_share.setOnClickListener { // 跳转到分享界面
            // The chart's data and centre text are read at tap time, so tapping before the report
            // arrives sends the chart's initial state.
            startActivity(Intent(this, CommonShareActivity::class.java)
                    .putExtra("data", ability_view.datas as Serializable?)
                    .putExtra("centerText", ability_view.centerText)
                    .putExtra("EXAMINATION_WHERE_FROM", "0x03") // 来源
                    .putExtra("EXAMINATION_EVALUATION_ID", examinationEvaluationId) // 测试id
                    .putExtra("EXAMINATION_IS_AUTHENTIC", "1") // 是否是正式成绩：（1:正式成绩，0:非正式）
            )
        }
    }

    private fun initData() {
        examinationEvaluationId?.let {
            // The observer is tied to this activity's lifecycle, and each emission rebuilds both
            // list adapters from scratch.
            viewModel.getTestReport(it).observe(this, Observer<TestReportData> { data ->
                // 成绩雷达图
                setAbilityData(data.module)

                // 套题名字
                tv_suit_name.text = data.title

                // 成绩高低图标
                when (data.module.examTypeLogo) {
                    "1" -> iv_arrow.setImageResource(R.drawable.shangsheng_ju)
                    "2" -> iv_arrow.visibility = View.GONE
                    "3" -> iv_arrow.setImageResource(R.drawable.xiajiang_ju)
                }

                // 提升模块
                selection_title.text = data.pointName

                // 推荐模块
                tv_commend_title.text = data.module.examTypeName

                //分数
                tv_score_num.text = data.module.theExamInfoScore

                rv_module.layoutManager = LinearLayoutManager(this)
                val adapter = ReportModuleListAdapter()
                adapter.addData(data.module.userDetailedResList)
                rv_module.adapter = adapter
                adapter.notifyDataSetChanged()

                // The inner let always receives the same non-null id as the outer one, because
                // this code runs only inside the outer let.
                recycler_view_ans.adapter = examinationEvaluationId?.let { id ->
                    ModuleAnswerAdapter(this, data.list.toMutableList(), mType, id) { pos -> // 跳转解析界面
                        CommonExaminationActivity.goExplanation(this, examinationEvaluationId, "FROM_REPORTING", pos, true)
                    }
                }
            })
        }
    }


    /**
     * Builds four score ratios for the radar chart, and each slot stays 0 unless a matching
     * examType arrives. Slot order is type 2, type 3, type 4, then type 1. For example,
     * examTypeScore "120" with examTypeCores "248.5" for type "3" puts 120/248.5 ≈ 0.483 in slot
     * 1. If a type repeats, the last entry wins, and unknown types are ignored. A non-numeric
     * string makes toFloat throw a NumberFormatException.
     */
    fun setAbilityData(module: Module) {
        val data = ArrayList<Float>()
        data.add(0.0f)
        data.add(0.0f)
        data.add(0.0f)
        data.add(0.0f)
        //得分
        val scoreString: String = if (TextUtils.isEmpty(module.theScore)) {
            "?"
        } else {
            module.theScore
        }
        // The centre of the chart shows "?" when the total score is empty.
        ability_view.setCenterText(scoreString,"")

        //设置各个模块数据
        module.userScoreRes?.let {
            var cores = 100f
            var score = 0f
            for (res:UserScoreRe in it) {
                // An empty full mark falls back to 100, so that the division below never uses an
                // empty value.
                cores = if (TextUtils.isEmpty(res.examTypeCores)) {
                    100f
                } else {
                    res.examTypeCores.toFloat()
                }
                // An empty score counts as 0, which gives that slot a ratio of 0.
                score = if (TextUtils.isEmpty(res.examTypeScore)) {
                    0f
                } else {
                    res.examTypeScore.toFloat()
                }
                when (res.examType) {
                    "1" -> data[3] = score / cores
                    "2" -> data[0] = score / cores
                    "3" -> data[1] = score / cores
                    "4" -> data[2] = score / cores
                    else -> {
                    }
                }
            }
        }

        ability_view.setRotationEnable(false)
        ability_view.setData(data)
        // Rotation is switched off and the ratios are set before initData(1) is called on the
        // chart.
        ability_view.initData(1)

        ability_view.setOnClickListener {

        }
    }
}
