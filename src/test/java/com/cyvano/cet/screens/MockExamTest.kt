/*
 * Robolectric tests of the exam flow: each opens a preview, starts CommonExaminationActivity,
 * answers through its views, and checks the reports, dialogs and intents that follow. start,
 * startPaper, part and answer drive the paper in that order. quitWithSave leaves a saved paper for
 * the resume-card tests. Expected scores come from ExamHandlers.partScore over the server's
 * evaluation records, which evaluations(userId) reads. Every test uses a new user, so those
 * records hold only that test's papers.
 */
package com.cyvano.cet.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.R
import com.cyvano.cet.server.ExamHandlers
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewComponentActivity
import com.cyvano.cet.ui.examination.report.ModuleListenAndReadTestingReportActivity
import com.cyvano.cet.ui.examination.report.SuitTestingReportActivity
import com.cyvano.cet.ui.examination.report.WritingAndTranslateTestingReportActivity
import com.cyvano.cet.ui.mine.PaymentActivity
import com.cyvano.cet.ui.mine.RecordTestActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation

/** A mock exam through its four parts to the score report, the past-paper tab's resume card, one part's
 * practice with its module report, and the test history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class MockExamTest {
    private lateinit var userId: String

    @Before
    fun setUp() {
        userId = Screens.newUser()
    }

    @After
    fun tearDown() = Screens.forgetLastClick()

    private fun post(path: String, data: String) = Screens.post(userId, path, data)

    /**
     * The last record is the paper started most recently; last() throws when the user has none.
     */
    private fun evaluation() = ExamHandlers.evaluations(userId).last()

    /** Starts the exam from [preview] once [shown] holds, and waits for its [parts] parts. */
    private fun start(preview: Activity, parts: Int, shown: () -> Boolean): CommonExaminationActivity {
        // The test waits for shown before tapping, so the tap reaches a preview that has loaded
        // its data.
        Screens.waitUntil("the preview", done = shown)
        preview.findViewById<View>(R.id.go_examination).performClick()
        // The exam is launched from the intent the preview started, not built directly.
        val exam = Screens.launch<CommonExaminationActivity>(Screens.assertStarted(CommonExaminationActivity::class.java, preview))
        Screens.waitUntil("the exam's parts") { exam.findViewById<ViewPager2>(R.id.examinations).adapter?.itemCount == parts }
        return exam
    }

    /** The mock exam as the learning tab's "go examination" opens it: the preview, then the paper. */
    private fun startPaper(): CommonExaminationActivity {
        val preview = Screens.launch<PreviewActivity>(Intent(RuntimeEnvironment.getApplication(), PreviewActivity::class.java)
            .putExtra("EXAMINATION_WHERE_FROM", "FROM_SUIT"))
        // The full paper's description reports 7 questions in 4 parts, matching the 4 pages
        // awaited.
        return start(preview, 4) { preview.text(R.id.examination_description) == "本套测试共7道题，分为4个部分" }
    }

    /** The view of the exam's part [index] (its pages are all kept). */
    private fun Activity.part(index: Int): View {
        // The first child of a ViewPager2 is its inner RecyclerView; a page's view is found
        // through that by adapter position.
        val pages = findViewById<ViewPager2>(R.id.examinations).getChildAt(0) as RecyclerView
        // The wait lasts until the page is bound, not just until it exists, shown by its part
        // description view.
        Screens.waitUntil("part ${index + 1}") { pages.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<View>(R.id.examination_part_description) != null }
        return pages.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Taps option [option] of the question shown in a choice part. */
    private fun answer(part: View, option: Int) {
        // vp2 is the inner pager of questions in a part. Each call reads its currentItem afresh,
        // so repeated calls answer whichever question is current.
        val questions = part.findViewById<ViewPager2>(R.id.vp2)
        val rows = questions.getChildAt(0) as RecyclerView
        // Waits until the options list has more than option rows, so getChildAt(option) cannot
        // return null.
        Screens.waitUntil("the options") {
            (rows.findViewHolderForAdapterPosition(questions.currentItem)?.itemView?.findViewById<RecyclerView>(R.id.ans)?.childCount ?: 0) > option
        }
        rows.findViewHolderForAdapterPosition(questions.currentItem)!!.itemView.findViewById<RecyclerView>(R.id.ans).getChildAt(option).performClick()
        Screens.idleFor(500)
    }

    @Test
    fun mockExamGoesThroughItsPartsToTheScoreReport() {
        val paper = startPaper()
        // the essay as the reference writes it, and the first listening question right
        val essay = paper.part(0)
        // The essay is typed into the first part, which is the writing part.
        essay.findViewById<EditText>(R.id.answer_box).setText(
            "Online courses give students freedom, but they need a plan and fixed time. First, students should plan their time. " +
                "Second, they should ask teachers questions. In conclusion, online courses work when students learn actively.")
        essay.findViewById<View>(R.id.submit_answer).performClick()
        Screens.idleFor(500)
        // Submitting the essay moves the paper to part index 1.
        assertEquals(1, paper.findViewById<ViewPager2>(R.id.examinations).currentItem)
        answer(paper.part(1), 0)
        // Tapping the answer-sheet submit opens a dialog; its tv_right confirms the hand-in.
        paper.findViewById<View>(R.id.submit_ans_sheet).performClick()
        Screens.dialogButton(R.id.tv_right)

        val report = Screens.launch<SuitTestingReportActivity>(Screens.assertStarted(SuitTestingReportActivity::class.java, paper))
        // listening 1 of 2 (124 of 248) and the essay's score of its 107
        val essayScore = ExamHandlers.partScore(evaluation(), evaluation().parts[0])
        Screens.waitUntil("the total score") { report.text(R.id.tv_score_num).isNotEmpty() }
        assertEquals((124 + essayScore).toString(), report.text(R.id.tv_score_num))
        // the listening part's first question: the second of the paper
        val parts = report.findViewById<RecyclerView>(R.id.rv_read_listen)
        // Row 1 of the report is the listening part, with a grid of its 2 questions.
        Screens.waitUntil("the listening grid") { (parts.getChildAt(1)?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) == 2 }
        parts.getChildAt(1).findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        val explanation = Screens.assertStarted(CommonExaminationActivity::class.java, report)
        // The explanation opens at question number 1; numbering counts from 0 across the paper, so
        // the essay is 0.
        assertEquals(listOf("FROM_REPORTING", "1"), listOf(explanation.getStringExtra("EXAMINATION_WHERE_FROM"),
            explanation.getIntExtra("EXAMINATION_QUESTION_NO", -1).toString()))
        report.findViewById<View>(R.id.report_share).performClick()
        Screens.assertStarted(CommonShareActivity::class.java, report)
    }

    @Test
    fun thePaperIsHandedInWhenItsTimeIsUp() {
        val paper = startPaper()
        // Runs the looper two seconds past the paper's time limit, so the timer has run out.
        Screens.idleFor(evaluation().maxTestSeconds * 1000 + 2000)
        // The time-up dialog's submit_examination hands the paper in.
        Screens.dialogButton(R.id.submit_examination)
        Screens.assertStarted(SuitTestingReportActivity::class.java, paper)
        assertTrue(evaluation().finished)
    }

    @Test
    fun theTimeUpHandInKeepsTheScreenOpenUntilTheServerAnswers() {
        val paper = startPaper()
        Screens.idleFor(evaluation().maxTestSeconds * 1000 + 2000)
        Screens.waitUntil("the time-up dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_examination).performClick()
        // Right after that tap the paper is not finishing; it stays open until the server replies
        // and the report starts.
        assertFalse(paper.isFinishing)
        Screens.assertStarted(SuitTestingReportActivity::class.java, paper)
        assertTrue(evaluation().finished)
    }

    @Test
    fun aQuitPaperShowsNoTimeUpDialogOnceClosed() {
        val paper = startPaper()
        // go_back, then tv_left in the dialog, quits the paper.
        paper.findViewById<View>(R.id.go_back).performClick()
        Screens.dialogButton(R.id.tv_left)
        Screens.waitUntil("the paper closed") { paper.isFinishing }
        // the system destroys a finished screen (Robolectric leaves that to the test), as a controller's destroy() does
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(paper)
        // Even after the whole time limit passes, no time-up dialog may appear for the closed
        // paper.
        Screens.idleFor(evaluation().maxTestSeconds * 1000 + 2000)
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.submit_examination) != null })
    }

    /**
     * mainTab's second value is the tab's view.
     */
    private fun pastPaperTab(): View = Screens.mainTab(R.id.navigation_authenticity).second

    /** A paper left after one answer, saved to go on later. */
    private fun quitWithSave() {
        val paper = startPaper()
        // Option 1 of the first listening question, in part index 1, is the single answer.
        answer(paper.part(1), 1)
        paper.findViewById<View>(R.id.go_back).performClick()
        Screens.dialogButton(R.id.tv_left)
        Screens.waitUntil("the paper saved and closed") { paper.isFinishing }
    }

    @Test
    fun aPaperSavedOnQuitResumesFromThePastPaperTab() {
        quitWithSave()
        // The id is read before resuming, to show later that resuming makes no new record.
        val id = evaluation().id
        val tab = pastPaperTab()
        Screens.waitUntil("the resume card") { tab.findViewById<View>(R.id.examination_resume_layout).visibility == View.VISIBLE }
        // One answer out of 7 leaves 6 undone.
        assertEquals("6道题未完成", tab.findViewById<TextView>(R.id.examination_undone_num).text.toString())
        tab.findViewById<View>(R.id.bt_go_examination).performClick()
        val intent = Screens.assertStarted(CommonExaminationActivity::class.java, tab.context as Activity)
        val resumed = Screens.launch<CommonExaminationActivity>(intent)
        Screens.waitUntil("the saved paper") { resumed.findViewById<ViewPager2>(R.id.examinations).adapter?.itemCount == 4 }
        // Resuming reuses the saved evaluation: the user still has exactly that one record.
        assertEquals(listOf(id), ExamHandlers.evaluations(userId).map { it.id })
    }

    @Test
    fun closingTheResumeCardForgetsIt() {
        quitWithSave()
        val tab = pastPaperTab()
        Screens.waitUntil("the resume card") { tab.findViewById<View>(R.id.examination_resume_layout).visibility == View.VISIBLE }
        tab.findViewById<View>(R.id.examination_resume_close).performClick()
        assertEquals(View.GONE, tab.findViewById<View>(R.id.examination_resume_layout).visibility)
        // The tab is opened again. The test waits for its papers adapter before checking, so the
        // card stays hidden after a full load.
        val again = pastPaperTab()
        Screens.waitUntil("the papers") { again.findViewById<ViewPager2>(R.id.vp2).adapter != null }
        assertEquals(View.GONE, again.findViewById<View>(R.id.examination_resume_layout).visibility)
    }

    @Test
    fun onePartGivesItsModuleReportWhoseLockedSubModuleOpensPayment() {
        // EXAMINATION_TYPE "3" starts a single part; its preview reports 3 questions.
        val preview = Screens.launch<PreviewComponentActivity>(Intent(RuntimeEnvironment.getApplication(), PreviewComponentActivity::class.java)
            .putExtra("EXAMINATION_TYPE", "3"))
        val part = start(preview, 1) { preview.text(R.id.examination_questions_num) == "3" }
        answer(part.part(0), 1) // right
        answer(part.part(0), 0) // wrong
        answer(part.part(0), 0) // right, the banked-cloze one
        part.findViewById<View>(R.id.submit_ans_sheet).performClick()
        Screens.dialogButton(R.id.tv_right)

        val report = Screens.launch<ModuleListenAndReadTestingReportActivity>(
            Screens.assertStarted(ModuleListenAndReadTestingReportActivity::class.java, part))
        // two of three: 165 of 248
        Screens.waitUntil("the part's score") { report.text(R.id.tv_score_num) == "165" }
        val modules = report.findViewById<RecyclerView>(R.id.rv_module)
        Screens.waitUntil("the sub-modules") { modules.childCount == 3 }
        // The first sub-module shows 1 right out of 1.
        assertEquals(listOf("1", "/1"), listOf(R.id.tv_correct_num, R.id.tv_total).map { modules.getChildAt(0).findViewById<TextView>(it).text.toString() })
        // The second sub-module is locked, so tapping it starts PaymentActivity.
        modules.getChildAt(1).performClick()
        Screens.assertStarted(PaymentActivity::class.java, report)
    }

    @Test
    fun aTranslationPartHandedInFromTheSheetGivesItsScoredReport() {
        val preview = Screens.launch<PreviewComponentActivity>(Intent(RuntimeEnvironment.getApplication(), PreviewComponentActivity::class.java)
            .putExtra("EXAMINATION_TYPE", "4"))
        val part = start(preview, 1) { preview.text(R.id.examination_questions_num) == "1" }
        part.part(0).findViewById<EditText>(R.id.answer_box).setText("china's high-speed railway connects most cities")
        part.part(0).findViewById<View>(R.id.submit_answer).performClick()
        // Waits for the server to record the answer before looking at the answer sheet.
        Screens.waitUntil("the answer saved") { evaluation().answers.isNotEmpty() }
        Screens.idleFor(500)
        // The answer sheet is the most recent popup window the application shows.
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Handing in is offered only once btn_single_commit becomes visible; tv_right then
        // confirms.
        Screens.waitUntil("the sheet to offer handing in") { sheet.contentView.findViewById<View>(R.id.btn_single_commit).visibility == View.VISIBLE }
        sheet.contentView.findViewById<View>(R.id.btn_single_commit).performClick()
        Screens.dialogButton(R.id.tv_right)

        val report = Screens.launch<WritingAndTranslateTestingReportActivity>(
            Screens.assertStarted(WritingAndTranslateTestingReportActivity::class.java, part))
        Screens.waitUntil("the translation's score") { report.text(R.id.w_commend_title).contains("分") }
        // The title shows the part's score as ExamHandlers computes it.
        assertEquals("我的翻译（${ExamHandlers.partScore(evaluation(), evaluation().parts[0])}分）", report.text(R.id.w_commend_title))
    }

    @Test
    fun theHistoryOpensAFinishedTestsReportAndResumesAnUnfinishedOne() {
        // a translation part handed in, then a reading part left after one answer
        post("/Home/getTrainInfo", """{"examLevel":"4","examYear":"2023","examMonth":"12","flag":"2","modelType":"4"}""")
        val translation = evaluation().id
        post("/point/saveExamQuestion", """{"evaluationId":"$translation","questionId":"2023-12-4-1","userAnswer":"china's high-speed railway connects most cities","sustainedTime":""}""")
        // Only the translation gets a progress save and so is handed in. The reading keeps a
        // single answer and stays unfinished.
        post("/point/saveExamProgress", """{"evaluationId":"$translation","flag":2,"status":1,"sustainedTime":"300"}""")
        post("/Home/getTrainInfo", """{"examLevel":"4","examYear":"2023","examMonth":"12","flag":"2","modelType":"3"}""")
        val reading = evaluation().id
        post("/point/saveExamQuestion", """{"evaluationId":"$reading","questionId":"2023-12-3-1","userAnswer":"B","sustainedTime":""}""")

        val records = Screens.launch<RecordTestActivity>(Intent(RuntimeEnvironment.getApplication(), RecordTestActivity::class.java))
        val days = records.findViewById<RecyclerView>(R.id.recycler)
        // Waits for the first day group to list both records.
        Screens.waitUntil("the records") { (days.getChildAt(0)?.findViewById<RecyclerView>(R.id.recycle)?.childCount ?: 0) == 2 }
        val list = days.getChildAt(0).findViewById<RecyclerView>(R.id.recycle)
        // Row 0 is the reading; its record opens the exam again with that evaluation id and the
        // go-on flag set.
        list.getChildAt(0).findViewById<View>(R.id.message).performClick()
        val resume = Screens.assertStarted(CommonExaminationActivity::class.java, records)
        assertEquals(reading, resume.getStringExtra("EXAMINATION_EVALUATION_ID"))
        assertTrue(resume.getBooleanExtra("EXAMINATION_GO_ON_TEST", false))

        // Row 1 is the handed-in translation, which opens its report.
        list.getChildAt(1).findViewById<View>(R.id.message).performClick()
        val report = Screens.launch<WritingAndTranslateTestingReportActivity>(
            Screens.assertStarted(WritingAndTranslateTestingReportActivity::class.java, records))
        Screens.waitUntil("the translation's score") { report.text(R.id.w_commend_title).contains("分") }
        // first() is the translation, the record created before the reading.
        val score = ExamHandlers.partScore(ExamHandlers.evaluations(userId).first(), ExamHandlers.evaluations(userId).first().parts[0])
        assertEquals("我的翻译（${score}分）", report.text(R.id.w_commend_title))
        assertFalse(report.text(R.id.w_tv_artile_content).isEmpty())
    }
}
