/*
 * Runs one examination screen: onCreate reads the launch extras, picks a mode from the where-from
 * extra and asks ExaminationViewModel for questions, either a fresh key-point or past-paper set or
 * an earlier evaluation to resume or to show with analysis. Evaluation data from
 * getAnalysisOrResumeExaminationData goes to anynasticData, which builds the ExaminationAdapter on
 * the ViewPager2 and wires the answer-sheet buttons; fresh sets go to separate observer classes.
 * Handing in and quitting go through commonSubmit or clicPointSubmmit, which post the answers, may
 * open a report screen and then finish. mType and extType are set in onCreate and steer the
 * layout, the back handling, the dialogs and which report opens.
 */
package com.cyvano.cet.ui.examination

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.quavalio.audio.utils.SPUtils
import com.cyvano.cet.MyLog
import com.cyvano.cet.R
import com.cyvano.cet.data.AnswerResultData
import com.cyvano.cet.data.ExaminationData
import com.cyvano.cet.dialog.CetAlertDialog
import com.cyvano.cet.eventbus.ChooseEvent
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.precondition.MyLoading
import com.cyvano.cet.ui.examination.report.ExaminationTestingReportActivity
import com.cyvano.cet.ui.examination.report.ModuleListenAndReadTestingReportActivity
import com.cyvano.cet.ui.examination.report.SuitTestingReportActivity
import com.cyvano.cet.ui.examination.report.WritingAndTranslateTestingReportActivity
import com.cyvano.cet.ui.examination.sheet.CommonExaminationAnsSheet
import com.cyvano.cet.utils.TimeCountUtil
import com.lantalio.common.util.utils.FastClickUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

class CommonExaminationActivity : AppCompatActivity() {

    companion object {
        /**
         * Values for mTimerDirection; startTimer always sets TIMER_DOWN, and popping hands the
         * current direction to the answer sheet.
         */
        const val TIMER_DOWN = 1
        const val TIMER_UP = 2

        /**
         * With whereFrom left null, examinationWhereFrom reads back as "", so onCreate takes its
         * last branch (mType 2, extType 2) and loads the evaluation only when isContinue is true
         * and an id is given.
         */
        fun goOnTest(
            context: Context, evaluationId: String? = null, whereFrom: String? = null,
            isContinue: Boolean? = false, isCompleteness: Boolean? = false, examinationType: String? = null
        ) {
            context.startActivity(
                Intent(context, CommonExaminationActivity::class.java)
                    .putExtra("EXAMINATION_EVALUATION_ID", evaluationId)
                    .putExtra("EXAMINATION_WHERE_FROM", whereFrom)
                    .putExtra("EXAMINATION_GO_ON_TEST", isContinue)
                    .putExtra("EXAMINATION_IS_COMPLETENESS", isCompleteness)
                    .putExtra("EXAMINATION_TYPE", examinationType)
            )
        }

        /**
         * Opens the screen read-only; with whereFrom "FROM_REPORTING" and showExplanation true,
         * onCreate loads the evaluation and jumps to questionNo. A null questionNo is stored as a
         * null extra and reads back as the -1 default.
         */
        fun goExplanation(
            context: Context, evaluationId: String? = null, whereFrom: String? = null,
            questionNo: Int? = 0, showExplanation: Boolean? = false
        ) {
            context.startActivity(
                Intent(context, CommonExaminationActivity::class.java)
                    .putExtra("EXAMINATION_EVALUATION_ID", evaluationId)
                    .putExtra("EXAMINATION_WHERE_FROM", whereFrom)
                    .putExtra("EXAMINATION_QUESTION_NO", questionNo)
                    .putExtra("EXAMINATION_SHOW_ANALAYSTIC", showExplanation)
            )
        }
    }

    /**
     * 无效的题号
     */
    private val INVALID_EXAMINATION_QUESTION_NO = -1

    internal lateinit var examinationData: ExaminationData

    internal val examinationType by lazy {
        intent.getStringExtra("EXAMINATION_TYPE")
    }

    private val examinationWhereFrom by lazy {
        intent.getStringExtra("EXAMINATION_WHERE_FROM") ?: ""
    }

    internal val examinationCompleteness by lazy {
        intent.getBooleanExtra("EXAMINATION_IS_COMPLETENESS", false)
    }

    /**
     * Year and month must both be present before getAuthenticityDetail runs; the part may be null.
     */
    private val examinationYear by lazy {
        intent.getStringExtra("EXAMINATION_YEAR")
    }

    private val examinationMonth by lazy {
        intent.getStringExtra("EXAMINATION_MONTH")
    }

    internal val examinationKeyPointType by lazy {
        intent.getStringExtra("EXAMINATION_KET_POINT_TYPE") ?: ""
    }

    private val examinationPart by lazy {
        intent.getStringExtra("EXAMINATION_PART")
    }

    /**
     * 考试推荐答题时间，单位min
     */
    private val recommendTime by lazy {
        // With the default of 4, onTick turns the clock red at 4 * 60 * 1000 = 240000 ms left, and
        // popping passes the same 240000 ms to the answer sheet.
        intent.getIntExtra("EXAMINATION_KEY_POINT_RECOMMEND_TIME", 4)
    }

    internal val examinationShowAnylistic by lazy {
        intent.getBooleanExtra("EXAMINATION_SHOW_ANALAYSTIC", false)
    }

    /**
     * 解析和继续答题的 evaluationId
     */
    private val examinationEvaluationId by lazy {
        intent.getStringExtra("EXAMINATION_EVALUATION_ID")
    }

    /**
     * 点击考题的位置
     */
    private val examinationPosition by lazy {
        // An int position despite the key name; onCreate copies it into choosePosition, and a
        // resume in anynasticData overwrites it.
        intent.getIntExtra("EXAMINATION_DATA", 0)
    }

    private val examinationChooseTye by lazy {
        intent.getIntExtra("EXAMINATION_CHOOSE_TYPE", 0)
    }

    /**
     * 题号
     */
    private val examinationQuestionNo by lazy {
        // Falls back to -1 when the extra is missing, so the report path then passes -1 on to
        // anynasticData.
        intent.getIntExtra("EXAMINATION_QUESTION_NO", INVALID_EXAMINATION_QUESTION_NO)
    }

    /**
     * 继续考试标识
     */
    private val examinationGoOnTest by lazy {
        intent.getBooleanExtra("EXAMINATION_GO_ON_TEST", false)
    }

    /**
     * 0 for key-point and for past-paper writing or translating, 1 for past-paper listening or
     * reading, 2 for every other entry; passed to the adapter and to report intents as
     * EXAMINATION_CHOOSE_TYPE.
     */
    internal var mType = 0
    /**
     * 0 means key-point practice: back just finishes and the time alert is not shown. Any other
     * value makes back submit the answers, and openReport receives it as the authenticity type.
     */
    internal var extType = 0
    internal lateinit var mAdapter: ExaminationAdapter

    /**
     * 计时器
     */
    internal lateinit var timeCount: TimeCountUtil

    internal var mEvaluationId = ""
    internal var mSutainedTime = ""
    /**
     * mStatus and mFlag are sent with every submit; the hand-in dialog sets status 1, and quitting
     * through the back dialog sets status 2.
     */
    private var mStatus = 1
    private var mFlag = 2
    /**
     * Starting page handed to ExaminationAdapter; on resume it becomes answerNumber - 1.
     */
    internal var choosePosition = 0
    internal var mChooseGroupId = 0
    internal var mTimerDirection = TIMER_DOWN
    private var mExaminationTime = 0

    /**
     * 记录开始答题时间
     */
    internal var mExaminationTestStartTime: Long = 0L

    /**
     * Last remaining milliseconds seen by onTick; popping gives it to the answer sheet so the
     * sheet can show the same time.
     */
    internal var mTimerMillisWhenShowSheet = 0L
    private var examinationTimer: ExaminationTimer? = null

    private val questionIdToQuestionNoMap = HashMap<String, Int>()

    /**
     * 答题卡
     */
    internal val mSheet: CommonExaminationAnsSheet by lazy {
        // Built on first use; onBackPressed and onDestroy both read isShowing, so the sheet is
        // created then if nothing showed it earlier.
        AnsSheetInitializer(this)()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAnsPosition(event: ChooseEvent) {
    }

    /**
     * Scoped to this activity through the factory, so the same ViewModel survives configuration
     * changes.
     */
    val viewModel: ExaminationViewModel by viewModels {
        CommonExaminationViewModelFactory()
    }

    /**
     * Maps each question's questionSerialId to the index of its group in examInfoResList; filled
     * by anynasticData.
     */
    internal var map = mutableMapOf<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_examination)

        // Paired with the unregister in onDestroy; registering twice for the same subscriber makes
        // EventBus throw.
        EventBus.getDefault().register(this)

        choosePosition = examinationPosition
        mType = examinationChooseTye

        //计时器
        timeCount = object : TimeCountUtil(1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimerMillisWhenShowSheet = millisUntilFinished
                mSutainedTime = millisUntilFinished.toString()
                SPUtils.putAnyCommit("sustaintTime", mSutainedTime)
                val formatTime = TimeCountUtil.getFormatTime(millisUntilFinished)
                findViewById<TextView>(R.id.examination_time).text = formatTime
                // Exact match only: with recommendTime 4, the tick must report exactly 240000 ms
                // for the clock to turn red and the hand-in dialog to appear.
                if (millisUntilFinished == recommendTime * 60 * 1000L) {
                    findViewById<TextView>(R.id.examination_time).textColor = Color.RED
                    if (extType != 0) {
                        showAlertDialog()
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.go_back).setOnClickListener {
            handleBack()
        }

        // Key-point practice has no progress bar; it either resumes an unfinished evaluation or
        // asks for a new set for the given type and key point.
        if (examinationWhereFrom == "FROM_KEY_POINT") {
            //重点练习
            mType = 0
            extType = 0
            findViewById<ProgressBar>(R.id.examination_progress).visibility = View.GONE
            if (examinationGoOnTest && examinationEvaluationId != null) {
                // 继续答题：接着上次未完成的测评
                getAnalysisOrResumeExaminationData(examinationEvaluationId!!)
            } else if (examinationKeyPointType != null && examinationType != null) {
                getKeyPointExaminationData(examinationType!!, examinationKeyPointType)
            }
        } else if (examinationWhereFrom == "FROM_REPORTING") {

            // Copied to a local val because a lazy-delegated property cannot be smart-cast to
            // non-null.
            val evaluationId = examinationEvaluationId
            when {
                examinationShowAnylistic && evaluationId != null -> {
                    //真题报告页入口
                    MyLog.i("来源：真题报告页测试报告 题号${examinationQuestionNo}")
                    getAnalysisOrResumeExaminationData(evaluationId, examinationQuestionNo)
                }
            }

        } else if (examinationWhereFrom == "FROM_AUTHENTICITY") {
            extType = 1
            if (examinationType != ExaminationData.TYPE_WRITING && examinationType != ExaminationData.TYPE_TRANSLATING) {
                mType = 1
                findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.examination_time).visibility =
                    View.VISIBLE

            } else {
                findViewById<ProgressBar>(R.id.examination_progress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility =
                    View.GONE
                mType = 0
            }
            // Completeness goes to the server as "1" for a whole paper and "2" for a part.
            if (examinationYear != null && examinationMonth != null) {
                getAuthenticityDetail(
                    examinationYear!!, examinationMonth!!,
                    if (examinationCompleteness) "1" else "2",
                    examinationPart, examinationType
                )
            }
        } else {
            mType = 2
            extType = 2
            findViewById<TextView>(R.id.examination_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility =
                View.VISIBLE
            //  继续答题，直接获取继续答题的数据
            if (examinationGoOnTest) {
                // Resuming a part-only writing or translating test hides the bottom bar again,
                // which was just shown above.
                if (!examinationCompleteness) {
                    if (examinationType != null && (examinationType == ExaminationData.TYPE_WRITING || examinationType == ExaminationData.TYPE_TRANSLATING)) {
                        findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility =
                            View.GONE
                    }
                }
                if (examinationEvaluationId != null) {
                    getAnalysisOrResumeExaminationData(examinationEvaluationId!!)
                }
            } else {
                //  从头答题，获取真题数据
                if (examinationYear != null && examinationMonth != null) {
                    getAuthenticityDetail(
                        examinationYear!!, examinationMonth!!,
                        if (examinationCompleteness) "1" else "2",
                        examinationPart, examinationType
                    )
                }
            }
        }

        // Runs after every branch, so analysis mode always hides the clock, progress bar and
        // bottom bar, whatever a branch set.
        if (examinationShowAnylistic) {
            findViewById<TextView>(R.id.examination_time).visibility = View.GONE
            findViewById<ProgressBar>(R.id.examination_progress).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility = View.GONE
        }
    }

    private fun requireDataByWhereFrom(whereFrom: String) {
        when (whereFrom) {
            "FROM_TO_CONTINUE_AUTHENTIC_COMPLETE", "FROM_TO_CONTINUE_AUTHENTIC_COMPONENT" -> {
                if (examinationEvaluationId != null) {
                    getAnalysisOrResumeExaminationData(examinationEvaluationId!!)
                }
            }
        }
    }

    /**
     * In analysis mode back closes at once. Otherwise a confirm dialog appears whose texts depend
     * on extType; key-point practice just finishes, and other modes submit with status 2 and open
     * no report.
     */
    private fun handleBack() {
        val onlyBack = examinationShowAnylistic
        if (!onlyBack) {
            //返回考试提示弹框
            val contentStringId =
                if (extType == 0) R.string.dialog_ext_examination_content else R.string.dialog_mo_examination_content
            val leftStringId =
                if (extType == 0) R.string.dialog_confirm else R.string.dialog_confirm_left
            val rightStringId =
                if (extType == 0) R.string.dialog_cancle else R.string.dialog_confirm_right
            CetAlertDialog(this, 1).setTitleText(R.string.dialog_exit_examination_title)
                .setHintText(contentStringId)
                .setLeftString(leftStringId)
                .setLeftClickListener(object : CetAlertDialog.BtnClickListener {
                    override fun onClickBtn(dialog: CetAlertDialog) {
                        if (extType != 0) {
                            mFlag = 2
                            mStatus = 2
                            // type 0 tells commonSubmit to finish without opening a report.
                            commonSubmit(extType, examinationType, 0)
                        } else {
                            finish()
                        }
                    }
                })
                .setRightString(rightStringId)
                .show()
        } else {
            finish()
        }
    }

    private fun strategyForAuthentic() {
        extType = 1
        findViewById<ProgressBar>(R.id.examination_progress).visibility = View.GONE
        if (examinationType == ExaminationData.TYPE_WRITING || examinationType == ExaminationData.TYPE_TRANSLATING) {
            findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility =
                View.GONE
            findViewById<TextView>(R.id.examination_time).visibility = View.GONE
            mType = 0
        } else {
            mType = 1
            findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.examination_time).visibility =
                View.VISIBLE

        }
        if (examinationYear != null && examinationMonth != null) {
            getAuthenticityDetail(
                examinationYear!!, examinationMonth!!,
                if (examinationCompleteness) "1" else "2",
                examinationPart, examinationType
            )
        }
    }

    /**
     * Builds the question pager from an evaluation. On resume it starts on the first unanswered
     * question, restores the answer position and starts the count-down timer; otherwise it uses
     * skipQuestionNo, or 0 when that is null.
     */
    private fun anynasticData(examinationReportData: ExaminationData, skipQuestionNo: Int? = INVALID_EXAMINATION_QUESTION_NO) {
        var questionNo = 0
        val questionId = examinationReportData.minNoAnswerQuertionId
        // Counts the questions in all groups up to the first one whose id equals
        // minNoAnswerQuertionId. Example: groups of 3 and 2 questions, with the match being the
        // second question of group two, stop the count at 3 + 1 = 4.
        l1@ for (i in examinationReportData.examInfoResList.indices) {
            for (question in examinationReportData.examInfoResList[i].questionResList) {
                map[question.questionSerialId.toInt()] = i
            }
            for (question in examinationReportData.examInfoResList[i].questionResList) {
                MyLog.d("最小未答题目id == $questionId, question.questionId == ${question.questionId}")
                if (questionId == question.questionId) {
                    MyLog.i("最小未答题目id == $questionId 对应的题号 == $questionNo")
                    break@l1
                }
                questionNo++
            }
        }

        // Only a resume keeps the computed questionNo; the else branch replaces it.
        if (examinationGoOnTest) {
            if (TextUtils.isEmpty(examinationReportData.answerNumber) || examinationReportData.answerNumber.toInt() == 0) {
                choosePosition = 0
            } else {
                // answerNumber "5" gives position 4; an empty string or "0" gives 0.
                choosePosition = examinationReportData.answerNumber.toInt() - 1
            }
            // Only a resume wires the submit button here, and it goes to clicPointSubmmit rather
            // than commonSubmit.
            findViewById<RadioButton>(R.id.submit_ans_sheet).setOnClickListener {
                clicPointSubmmit()
            }
            // Remaining time is maxTestTime minus sustainedTime; for example 7200 and 1800 give
            // 5400.
            startTimer(examinationReportData.maxTestTime.toLong() - examinationReportData.sustainedTime.toLong())
        } else {
            if (skipQuestionNo != null) {
                questionNo = skipQuestionNo
            } else {
                questionNo = 0
            }
        }

        mEvaluationId = examinationReportData.evaluationId

        // Tells the adapter the source: key point 0, past-paper part 1, whole past paper 2, and 1
        // for any other source.
        val wrongCollect = when (examinationWhereFrom) {
            "FROM_KEY_POINT" -> 0
            "FROM_AUTHENTIC_COMPONENT" -> 1
            "FROM_AUTHENTIC_COMPLETE" -> 2
            else -> 1
        }

        val viewPager = findViewById<ViewPager2>(R.id.examinations)
        mAdapter = ExaminationAdapter(
            this,
            viewPager,
            examinationReportData, examinationKeyPointType, examinationShowAnylistic,
            mSutainedTime, mType, wrongCollect, choosePosition, mChooseGroupId, questionNo,
            popAnsSheet = {
                popping(it)
            }
        )
        findViewById<ViewPager2>(R.id.examinations).adapter = mAdapter
        // Keeps every group page alive; coerceAtLeast(1) matters because ViewPager2 throws for any
        // limit below 1 other than its default of -1, so an empty list would crash with 0.
        findViewById<ViewPager2>(R.id.examinations)
            .setOffscreenPageLimit(examinationReportData.examInfoResList.size.coerceAtLeast(1))

        // Opens the answer sheet with no delay; the adapter gets the same popping through
        // popAnsSheet with its own delay.
        findViewById<RadioButton>(R.id.show_ans_sheet).setOnClickListener {
            popping()
        }
    }

    /**
     * 弹出交卷提示框并开始倒计时
     **/
    internal fun showAlertDialog() {
        // The dialog cannot be dismissed by touching outside or pressing back, so the only way out
        // is its submit button, which posts with status 1 and opens the report.
        val builder = AlertDialog.Builder(this)
        val v =
            LayoutInflater.from(this).inflate(R.layout.dialog_examination_finish, null, false)
        val dialog = builder.create()
        // show() runs first so the layout set by AlertDialog is already in place; the later
        // setContentView then replaces it with the custom view.
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.decorView.setPadding(
            resources.getDimensionPixelOffset(R.dimen.space),
            0,
            resources.getDimensionPixelOffset(R.dimen.space),
            0
        )
        dialog.window!!.setContentView(v)
        val submitBt = v.findViewById<TextView>(R.id.submit_examination)

        submitBt.setOnClickListener {
            mFlag = 2
            mStatus = 1
            commonSubmit(extType, examinationType, 1)
            dialog.dismiss()
        }

        ShowAlertDialogTimer(submitBt, 3100, 1000).start()
    }

    /**
     * Asks for a past paper; the loading dialog is handed to AuthenticityDetailObserver, and this
     * method never dismisses it.
     */
    private fun getAuthenticityDetail(
        year: String,
        month: String,
        completeness: String,
        part: String?,
        type: String?
    ) {
        //真题
        val dialog = MyLoading.showLoading(this)
        val authenticityObservable =
            viewModel.getAuthenticityDetail(year, month, completeness, part, type)
        authenticityObservable.observe(
            this,
            AuthenticityDetailObserver(this@CommonExaminationActivity, type, dialog)
        )
    }

    /**
     * 提交真题答案
     */
    internal fun commonSubmit(authenticityType: Int, examinationType: String?, type: Int) {
        // A second tap within the fast-click window is ignored, so only one submit goes out.
        if (FastClickUtils.getInstance().isFastClick) {
            return
        }
        val dialog = MyLoading.showLoading(this)
        val curTimeMillis = System.currentTimeMillis()
        // Whole seconds, truncated: a start at 1000000 ms and a submit at 1095500 ms give 95.
        val duration = (curTimeMillis - mExaminationTestStartTime) / 1000
        MyLog.i("提交答案 -> 答题过程花费时间 == $duration s")
        // The lambda handles failure by closing the loader and showing a toast; on success the
        // observer always finishes, and it opens a report first only when type is 1.
        viewModel.submitAllAnswer(mEvaluationId, mFlag, mStatus, duration.toString(), {
            MyLoading.dismissDialog(dialog)
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
        }).observe(this, object : androidx.lifecycle.Observer<AnswerResultData> {
            override fun onChanged(t: AnswerResultData?) {
                MyLoading.dismissDialog(dialog)
                if (type == 1) openReport(authenticityType, examinationType)
                finish()
            }
        })
    }

    /** Opens the report of a test handed in: 1 a part, 2 a whole paper, else a key point. */
    internal fun openReport(authenticityType: Int, examinationType: String?) {
                    // Branches are checked in order, so a part-only writing or translating test
                    // (authenticityType 1) skips the first branch and ends in the else branch.
                    when {
                        authenticityType == 1 && examinationType != ExaminationData.TYPE_WRITING && examinationType != ExaminationData.TYPE_TRANSLATING -> {
                            startActivity(Intent(
                                this@CommonExaminationActivity,
                                ModuleListenAndReadTestingReportActivity::class.java
                            ).apply {
                                putExtra(
                                    "EXAMINATION_EVALUATION_ID",
                                    mEvaluationId
                                )
                                putExtra("EXAMINATION_TYPE", examinationType)
                                putExtra("EXAMINATION_CHOOSE_TYPE", mType)
                                putExtra("EXAMINATION_KET_POINT_TYPE", examinationKeyPointType)
                            })
                        }
                        authenticityType == 2 -> {
                            startActivity(Intent(
                                this@CommonExaminationActivity,
                                SuitTestingReportActivity::class.java
                            ).apply {
                                putExtra(
                                    "EXAMINATION_EVALUATION_ID",
                                    mEvaluationId
                                )
                                putExtra("EXAMINATION_TYPE", examinationType)
                                putExtra("EXAMINATION_KET_POINT_TYPE", examinationKeyPointType)
                            })
                        }
                        else -> {
                            // Writing and translating share one report screen;
                            // EXAMINATION_TRAN_WRITING is 0 for writing and 1 for translating.
                            if (examinationType == ExaminationData.TYPE_WRITING || examinationType == ExaminationData.TYPE_TRANSLATING) {
                                startActivity(
                                    Intent(
                                        this@CommonExaminationActivity,
                                        WritingAndTranslateTestingReportActivity::class.java
                                    ).apply {
                                        putExtra("EXAMINATION_EVALUATION_ID", mEvaluationId)
                                        putExtra("EXAMINATION_KET_POINT_TYPE", examinationKeyPointType)
                                        putExtra("EXAMINATION_TRAN_WRITING", if (examinationType == ExaminationData.TYPE_WRITING) 0 else 1)
                                        // Marks a past-paper part as 1 and any other source as 0.
                                        putExtra("EXAMINATION_WHERE_FROM", if (authenticityType == 1) 1 else 0)
                                    }
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this@CommonExaminationActivity,
                                        ExaminationTestingReportActivity::class.java
                                    ).apply {
                                        putExtra("EXAMINATION_EVALUATION_ID", mEvaluationId)
                                        putExtra("EXAMINATION_TYPE", examinationType)
                                        putExtra("EXAMINATION_CHOOSE_TYPE", mType)
                                        putExtra("EXAMINATION_KET_POINT_TYPE", examinationKeyPointType)
                                    })
                            }
                        }
                    }
    }

    /**
     * 重点练习初始出题
     */
    private fun getKeyPointExaminationData(examinationType: String, keyPointType: String) {
        // A failure closes the loader and shows a toast; on success the loader is handed to
        // KeyPointExaminationObserver together with the type and key point.
        val dialog = MyLoading.showLoading(this)
        viewModel.getData(examinationType, keyPointType, {
            MyLoading.dismissDialog(dialog)
            Toast.makeText(this, "考题获取失败", Toast.LENGTH_SHORT).show()
        }).observe(
            this,
            KeyPointExaminationObserver(
                this@CommonExaminationActivity,
                examinationType,
                keyPointType,
                dialog
            )
        )
    }

    /**
     * Hand-in for a resumed test: unlike commonSubmit it always opens
     * ExaminationTestingReportActivity and then finishes.
     */
    fun clicPointSubmmit() {
        val dialog = MyLoading.showLoading(this)
        // Sends mSutainedTime, which only timeCount sets; on this resume path it is empty, so the
        // server keeps the stored time. There is no fast-click guard here.
        viewModel.submitAllAnswer(mEvaluationId, mFlag, mStatus, mSutainedTime, {
            MyLoading.dismissDialog(dialog)
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
        }).observe(this, object : androidx.lifecycle.Observer<AnswerResultData> {
            override fun onChanged(t: AnswerResultData?) {
                MyLoading.dismissDialog(dialog)
                startActivity(
                    Intent(
                        this@CommonExaminationActivity,
                        ExaminationTestingReportActivity::class.java
                    ).apply {
                        putExtra("EXAMINATION_EVALUATION_ID", mEvaluationId)
                        putExtra("EXAMINATION_TYPE", examinationType)
                        putExtra("EXAMINATION_CHOOSE_TYPE", mType)
                        putExtra("EXAMINATION_KET_POINT_TYPE", examinationKeyPointType)
                    }
                )
                finish()
            }

        })
    }

    /**
     * Serves three callers: a key-point resume, a past-paper resume and the analysis from a
     * report; questionNo only takes effect when no resume is in progress.
     */
    private fun getAnalysisOrResumeExaminationData(evaluationId: String, questionNo: Int? = INVALID_EXAMINATION_QUESTION_NO) {
        val dialog = MyLoading.showLoading(this)
        viewModel.getAnalysisOrResumeExaminationData(evaluationId, {
            MyLoading.dismissDialog(dialog)
            Toast.makeText(this, "答案解析获取失败", Toast.LENGTH_SHORT).show()
        })
                .observe(
                        this,
                        Observer {
                            MyLoading.dismissDialog(dialog)
                            // The answer clock restarts when the data arrives, so time spent
                            // loading is not counted in the submitted duration.
                            mExaminationTestStartTime = System.currentTimeMillis()
                            anynasticData(it, questionNo)
                        })
    }

    /**
     * An open answer sheet takes the first back press. Past-paper and suit sources then go through
     * the exit dialog, and every other source closes normally.
     */
    override fun onBackPressed() {
        if (mSheet.isShowing) {
            mSheet.dismiss()
        } else {
            when (examinationWhereFrom) {
                "FROM_AUTHENTICITY", "FROM_AUTHENTIC_COMPLETE", "FROM_AUTHENTIC_COMPONENT",
                "FROM_SUIT" -> {
                    handleBack()
                    return
                }
            }
            super.onBackPressed()
        }
    }

    /**
     * Bound to the main looper so the delayed sheet display runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Shows the sheet after delay milliseconds, anchored on the show button, with the current
     * timer direction, the last remaining time and the recommended time in ms.
     */
    internal fun popping(delay: Long = 0L) {
        mHandler.postDelayed({
            mSheet.animationStyle = R.style.AppTheme_PopupWindow
            mSheet.showAtLocation(
                findViewById(R.id.show_ans_sheet), Gravity.CENTER,
                0, 0,
                mTimerDirection,
                mTimerMillisWhenShowSheet,
                1000L * (recommendTime * 60)
            )
        }, delay)
    }

    /**
     * isShown is true only when the bar and all its ancestors are visible and attached, so a GONE
     * bar or a hidden parent gives false.
     */
    fun isBottomNavigationShow(): Boolean = findViewById<LinearLayout>(R.id.bottom_sheet_layout).isShown

    /**
     * Cancels any running ExaminationTimer first so that only one counts at a time.
     */
    internal fun startTimer(millisInFuture: Long) {
        examinationTimer?.cancel()
        examinationTimer = ExaminationTimer(this, millisInFuture, millisInFuture * 1000, 1000).also { it.start() }
        mTimerDirection = TIMER_DOWN
    }

    /**
     * Stops both timers, closes the sheet if it is open and unregisters from EventBus; the
     * isInitialized check keeps the cancel call from throwing if timeCount was never set.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::timeCount.isInitialized) {
            timeCount.cancel()
        }
        examinationTimer?.cancel()
        if (mSheet.isShowing) {
            mSheet.dismiss()
        }
        EventBus.getDefault().unregister(this)
    }

}
