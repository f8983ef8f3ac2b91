/*
 * Shows the report for one writing or translation test, loaded by an evaluation id taken from the
 * launching intent. onCreate runs initView to pick which layout sections are visible from mType
 * and extType, then initData to observe the view model's report and fill the views, then
 * initListener to wire the back and share buttons. A writing result fills the radar chart through
 * setAbilityData and also sets the score bars and the feedback list. A translation result fills
 * the same chart inline and shows the user's answer next to the reference answer. The abilities
 * list is shared by both paths and rebuilt on every emission, and the mock-exam share reads the
 * chart's current data back, so what it sends depends on the report having loaded.
 */
package com.cyvano.cet.ui.examination.report

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.bean.RadarBean
import com.cyvano.cet.data.ResultRes
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.adapter.WritingCommentMessageAdapter
import com.cyvano.cet.ui.share.CommonShareActivity
import com.cyvano.cet.view.PointProgressView
import com.cyvano.lib_view.ability.AbilityView
import java.io.Serializable

class WritingAndTranslateTestingReportActivity : AppCompatActivity(){
    /**
     * The viewModels delegate keeps one instance per activity across configuration changes, and
     * the factory builds it with a new DataInstrumentation.
     */
    val viewModel: ExaminationViewModel by viewModels{ ExaminationViewModel.Factory(
        DataInstrumentation()) }
    private val mList: MutableList<RadarBean> = java.util.ArrayList()


    /**
     * Read lazily from the intent on first use. If the extra is absent this is null, so initData
     * loads nothing and the share buttons pass null on.
     */
    private val examinationEvaluationId by lazy { intent.getStringExtra("EXAMINATION_EVALUATION_ID") }

    /**
     * Only the point-practice share path reads this value.
     */
    private val examinationPointType by lazy { intent.getStringExtra("EXAMINATION_KET_POINT_TYPE") }


    /**
     * Holds exactly four chart values after each rebuild, indexed by the examType mapping: "2"→0,
     * "3"→1, "4"→2, "1"→3.
     */
    private val abilities: ArrayList<Float> = java.util.ArrayList()

    /**
     * Defaults to 0, so a missing extra shows the writing layout. A value other than 0 or 1 shows
     * the translation sections in initView, but initData fills neither branch.
     */
    private val mType by lazy { intent.getIntExtra("EXAMINATION_TRAN_WRITING",0)  }
    //extType 0->点练报告 1->模考报告
    private val extType by lazy { intent.getIntExtra("EXAMINATION_WHERE_FROM", 0) }


    /**
     * initView must run before initData, because the observer later overrides the visibility of
     * examination_title and module_view for each type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_writing_report)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        // Both branches set the writing and translation pair the same way and differ only in
        // whether cl_point or cl_module_test is shown. Any extType other than 0 takes the
        // mock-exam branch.
        if(extType == 0){
            //点练报告
            findViewById<ConstraintLayout>(R.id.cl_module_test).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_point).visibility = View.VISIBLE
            if(mType==0){
                //写作
                findViewById<ConstraintLayout>(R.id.cl_trans).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_writing).visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.cl_trans).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_writing).visibility = View.GONE
            }
        }else{
            if(mType==0){
                //写作
                findViewById<ConstraintLayout>(R.id.cl_trans).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_writing).visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.cl_trans).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_writing).visibility = View.GONE
            }
            findViewById<ConstraintLayout>(R.id.cl_module_test).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_point).visibility = View.GONE
        }
    }


    private fun initListener() {
        // Either back image just finishes the activity.
        findViewById<ImageView>(R.id.trans_go_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Point practice delegates to the CommonShareActivity helper with the id and point type.
        // Otherwise the intent carries the chart's current datas and centerText, and the cast
        // requires datas to be Serializable at runtime.
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {

            if(extType == 0){
                CommonShareActivity.startActivity(this, examinationEvaluationId, "2", examinationPointType, "0x04")
            }else{
                startActivity(
                    Intent(this, CommonShareActivity::class.java)
                        .putExtra("data", findViewById<AbilityView>(R.id.ability_view).datas as Serializable)
                        .putExtra("centerText", findViewById<AbilityView>(R.id.ability_view).centerText)
                        .putExtra("EXAMINATION_WHERE_FROM","0x03")
                        .putExtra("EXAMINATION_EVALUATION_ID", examinationEvaluationId)
                        .putExtra("EXAMINATION_IS_AUTHENTIC", "1")
                )
            }

        }
        // Behaves exactly like iv_share, so change the two handlers together.
        findViewById<ImageView>(R.id.go_share).setOnClickListener {

            if(extType == 0){
                //点练报告
                CommonShareActivity.startActivity(this, examinationEvaluationId, "2", examinationPointType, "0x04")
            }else{
                startActivity(
                    Intent(this, CommonShareActivity::class.java)
                        .putExtra("data", findViewById<AbilityView>(R.id.ability_view).datas as Serializable)
                        .putExtra("centerText", findViewById<AbilityView>(R.id.ability_view).centerText)
                        .putExtra("EXAMINATION_WHERE_FROM","0x03")
                        .putExtra("EXAMINATION_EVALUATION_ID", examinationEvaluationId)
                        .putExtra("EXAMINATION_IS_AUTHENTIC", "1")
                )
            }

        }
    }

    private fun initData() {
        // With a null id no request is made and the layout keeps its default content.
        if(examinationEvaluationId !=null){
            // The observer is tied to this activity's lifecycle and runs on each emission,
            // rebuilding every view, the adapter and the chart each time.
            viewModel.getTestReport(examinationEvaluationId!!).observe(this,  {
                //设置data,刷新UI

                findViewById<TextView>(R.id.examination_title).text = it.title
                findViewById<TextView>(R.id.tv_exam_type).text = it.pointName

                // Writing hides the title and module_view, which the translation branch makes
                // visible.
                if (mType == 0) {
                    //写作
                    findViewById<TextView>(R.id.examination_title).visibility = View.GONE
                    findViewById<View>(R.id.module_view).visibility = View.GONE
                    val testData = it.resultRes
                    if (it.resultRes != null) {

                        // The chart is only set up when resultRes exists, so without it the chart
                        // keeps its previous state.
                        setAbilityData(testData!!)

                    }
                    val examScore: Int
                    // A null or empty score becomes 0. A non-empty value that is not an integer
                    // string makes toInt throw.
                    examScore = if (!TextUtils.isEmpty(testData?.theExamInfoScore)) {
                        testData?.theExamInfoScore?.toInt()!!

                    } else {
                        0
                    }
                    val totalScore: Int
                    totalScore = if (!TextUtils.isEmpty(testData?.totalScore)) {
                        testData.totalScore.toInt()!!
                    } else {
                        0
                    }

                    //设置进度条百分比
                    findViewById<PointProgressView>(R.id.pointProgressView).setDataFromNet(examScore, totalScore, 1)

                    // This return comes after the progress view has been set, so a missing result
                    // still shows 0 out of 0. Everything below needs testData to be present.
                    if (testData == null) return@observe
                    // Each sub-score is cut at the first dot, not rounded: "8.9" gives 8 and "12"
                    // gives 12.
                    var word: Int?
                    var gram: Int?
                    var logistic: Int?
                    var content: Int?

                    if(testData?.wordScore!!.contains(".")){
                        //设置词法分的进度
                        val wordScore = testData.wordScore
                        val index: Int = wordScore!!.indexOf(".")
                        val substring = wordScore.substring(0, index)
                        word = substring!!.toInt()
                    }else{
                        word = testData.wordScore!!.toInt()
                    }

                    //设置语法分的进度
                    if(testData?.grammarScore!!.contains(".")){
                        val wordScore = testData.grammarScore
                        val index: Int = wordScore!!.indexOf(".")
                        val substring = wordScore.substring(0, index)
                        gram = substring!!.toInt()
                    }else{
                        gram = testData?.grammarScore?.toInt()
                    }

                    //设置结构逻辑分的进度
                    if(testData?.structureScore!!.contains(".")){
                        val wordScore = testData.structureScore
                        val index: Int = wordScore!!.indexOf(".")
                        val substring = wordScore.substring(0, index)
                        logistic = substring!!.toInt()
                    }else{
                        logistic = testData?.structureScore?.toInt()
                    }


                    //设置内容主题分的进度
                    if(testData?.topicScore!!.contains(".")){
                        val wordScore = testData.topicScore
                        val index: Int = wordScore!!.indexOf(".")
                        val substring = wordScore.substring(0, index)
                        content = substring!!.toInt()
                    }else{
                        content = testData?.topicScore?.toInt()
                    }

                    // All four bars use testData.score as their max, parsed with toInt, so it has
                    // to be an integer string. For example, a score of "15" with a word score of 8
                    // draws 8 of 15.
                    findViewById<ProgressBar>(R.id.word_progressBar).max = testData.score.toInt()
                    findViewById<ProgressBar>(R.id.word_progressBar).progress = word!!
                    findViewById<ProgressBar>(R.id.gram_progressBar).max = testData.score.toInt()
                    findViewById<ProgressBar>(R.id.gram_progressBar).progress = gram!!
                    findViewById<ProgressBar>(R.id.logistic_progressBar).max = testData.score.toInt()
                    findViewById<ProgressBar>(R.id.logistic_progressBar).progress = logistic!!
                    findViewById<ProgressBar>(R.id.content_progressBar).max = testData.score.toInt()
                    findViewById<ProgressBar>(R.id.content_progressBar).progress = content!!
                    // Logs only the word bar's max and its value.
                    Log.i("report", "testData: "+ findViewById<ProgressBar>(R.id.word_progressBar).max+"----"+word)

                    findViewById<TextView>(R.id.tv_commend_content).text = testData.essayLangName
                    // A new layout manager and a new adapter are created on every emission, filled
                    // from resultRes.essayFeedbackRes.
                    findViewById<RecyclerView>(R.id.rl_commend).layoutManager = LinearLayoutManager(this)
                    val adapter = WritingCommentMessageAdapter()
                    adapter.addData(it.resultRes.essayFeedbackRes)
                    findViewById<RecyclerView>(R.id.rl_commend).adapter = adapter
                    adapter.notifyDataSetChanged()

                    findViewById<TextView>(R.id.tv_artile_content).text = testData.parsing

                } else if (mType == 1) {
                    // Translation shows the title and module_view that the writing branch hides.
                    findViewById<TextView>(R.id.examination_title).visibility = View.VISIBLE
                    findViewById<View>(R.id.module_view).visibility = View.VISIBLE
                    //翻译

                    var testData = it.translateRes

                    // The center text falls back to "?" when theScore is empty. It is set before
                    // the null check, so it shows even when translateRes is missing.
                    val s: String = if (TextUtils.isEmpty(testData?.theScore)) {
                        "?"
                    } else {
                        testData?.theScore!!
                    }

                    findViewById<AbilityView>(R.id.ability_view).setCenterText(s!!, "")
                    if (testData == null) return@observe
                    // Resetting to four zeros keeps values from an earlier emission out and leaves
                    // any type absent from userScoreRes at 0.
                    abilities.clear()
                    abilities.add(0f)
                    abilities.add(0f)
                    abilities.add(0f)
                    abilities.add(0f)
                    if (!testData.userScoreRes.isNullOrEmpty()) {
                        for (xx in testData.userScoreRes) {
                            // Each entry's value is its score divided by its maximum. An empty
                            // maximum counts as 100 and an empty score as 0, so 6 of 15 gives 0.4,
                            // and a score of 30 with no maximum gives 0.3.
                            val maxV: Float = if (TextUtils.isEmpty(xx.examTypeCores)) {
                                100f
                            } else {
                                xx.examTypeCores.toFloat()
                            }
                            val currentV: Float = if (TextUtils.isEmpty(xx.examTypeScore)) {
                                0f
                            } else {
                                xx.examTypeScore.toFloat()
                            }
                            val value = currentV / maxV
                            // An examType outside "1" to "4" is ignored, and if a type repeats,
                            // the last entry wins.
                            when (xx.examType) {
                                "1" -> {
                                    abilities[3] = value
                                }
                                "2" -> {
                                    abilities[0] = value
                                }
                                "3" -> {
                                    abilities[1] = value
                                }
                                "4" -> {
                                    abilities[2] = value
                                }
                            }
                        }
                    }


                    // The data is set before initData(1) is called on the chart, with rotation
                    // turned off first.
                    findViewById<AbilityView>(R.id.ability_view).isRotationEnable = false
                    findViewById<AbilityView>(R.id.ability_view).setData(abilities)
                    findViewById<AbilityView>(R.id.ability_view).initData(1)

                    //展示翻译参考译文
                    findViewById<TextView>(R.id.w_commend_title).text = "我的翻译（${testData.theExamInfoScore}分）"
                    // The heading above embeds theExamInfoScore as it is, with no parsing. The
                    // user's answer and the standard answer fill the two text blocks below it.
                    findViewById<TextView>(R.id.w_tv_commend_content).text = testData.userAnswer
                    findViewById<TextView>(R.id.w_tv_artile_content).text = testData.standardAnswer

                    // descInfo fills the sentence text block at the end of the translation report.
                    findViewById<TextView>(R.id.tv_sen_content).text = testData.descInfo
                }
            })
        }
    }

    /**
     * Runs the same chart computation as the translation branch of initData, but on a writing
     * ResultRes, so a change to the index mapping or the defaults has to be made in both places.
     */
    private fun setAbilityData(testData: ResultRes) {
        val s: String = if (TextUtils.isEmpty(testData.theScore)) {
            "?"
        } else {
            testData.theScore!!
        }

        // The "?" fallback for an empty theScore matches the translation branch.
        findViewById<AbilityView>(R.id.ability_view).setCenterText(s!!, "")

        abilities.clear()
        abilities.add(0f)
        abilities.add(0f)
        abilities.add(0f)
        abilities.add(0f)
        // Types missing from userScoreRes stay 0 after the reset above, and the division and
        // mapping follow the translation branch exactly.
        if (!testData.userScoreRes.isNullOrEmpty()) {
            for (xx in testData.userScoreRes) {
                val maxV: Float = if (TextUtils.isEmpty(xx.examTypeCores)) {
                    100f
                } else {
                    xx.examTypeCores.toFloat()
                }
                val currentV: Float = if (TextUtils.isEmpty(xx.examTypeScore)) {
                    0f
                } else {
                    xx.examTypeScore.toFloat()
                }
                val value = currentV / maxV

                when (xx.examType) {
                    "1" -> {
                        abilities[3] = value
                    }
                    "2" -> {
                        abilities[0] = value
                    }
                    "3" -> {
                        abilities[1] = value
                    }
                    "4" -> {
                        abilities[2] = value
                    }
                }
            }
        }


        // The order matches the translation branch: rotation is turned off, the abilities list is
        // handed over, then initData(1) is called.
        findViewById<AbilityView>(R.id.ability_view).isRotationEnable = false
        findViewById<AbilityView>(R.id.ability_view).setData(abilities)
        findViewById<AbilityView>(R.id.ability_view).initData(1)

    }
}
