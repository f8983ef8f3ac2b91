/*
 * Exercises a key-point drill on a fixed 360 by 720 dp screen. The preview for exam type 3 and key
 * point 31 starts a CommonExaminationActivity drill; answers are saved and the paper is handed in
 * to a report whose question cells open an explanation. Each test has a fresh user from
 * Screens.newUser. ExamHandlers.evaluations gives the server's record of that user's drill, which
 * the tests check for saved answers, finished state and the same id after a resume. Option taps
 * first wait until the current ViewPager2 page has laid out its answers, because pages are bound
 * later than the pager itself.
 */
package com.cyvano.cet.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.R
import com.cyvano.cet.server.ExamHandlers
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.ui.examination.ExaminationKeyPointPreviewActivity
import com.cyvano.cet.ui.examination.report.ExaminationTestingReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A key point's preview, its drill on the exam engine, the report and an explanation; the engine's rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class KeyPointDrillTest {
    /**
     * Set before each test to a newly created user.
     */
    private lateinit var userId: String

    @Before
    fun setUp() {
        userId = Screens.newUser()
    }

    @After
    fun tearDown() = Screens.forgetLastClick()

    /**
     * single() throws unless the user has exactly one evaluation, so a resume that created a
     * second one would fail here.
     */
    private fun evaluation() = ExamHandlers.evaluations(userId).single()

    /** The reading key point's preview, and the drill its start button opens. */
    private fun startDrill(): CommonExaminationActivity {
        // The extras choose exam type 3 and key point 31, whose seeded preview the next lines
        // check.
        val preview = Screens.launch<ExaminationKeyPointPreviewActivity>(
            Intent(RuntimeEnvironment.getApplication(), ExaminationKeyPointPreviewActivity::class.java)
                .putExtra("EXAMINATION_TYPE", "3").putExtra("EXAMINATION_KET_POINT_TYPE", "31"))
        Screens.waitUntil("the preview") { preview.text(R.id.key_point_name) == "阅读理解-选词填空" }
        // A new user has practised 0 times.
        assertEquals(listOf("正确率", "0", "选词填空先定词性"),
            listOf(preview.text(R.id.tv_score_name), preview.text(R.id.tv_pratice_num), preview.text(R.id.video_description)))
        preview.findViewById<View>(R.id.go_examination).performClick()
        val drill = Screens.launch<CommonExaminationActivity>(Screens.assertStarted(CommonExaminationActivity::class.java, preview))
        // Key point 31's drill has three questions.
        Screens.waitUntil("the questions") { drill.questions()?.adapter?.itemCount == 3 }
        return drill
    }

    /**
     * Nullable because the pager may not be laid out yet.
     */
    private fun Activity.questions(): ViewPager2? = findViewById(R.id.vp2)

    /** Taps option [index] of the question shown. */
    private fun CommonExaminationActivity.answer(index: Int) {
        val pager = questions()!!
        // A ViewPager2's first child is its internal RecyclerView. The option list of the current
        // page must hold more than index children before one can be tapped.
        Screens.waitUntil("question ${pager.currentItem + 1} laid out") {
            ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
                ?.itemView?.findViewById<RecyclerView>(R.id.ans)?.childCount ?: 0) > index
        }
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
            .itemView.findViewById<RecyclerView>(R.id.ans).getChildAt(index).performClick()
        // Gives the drill time to save the answer and move to the next page.
        Screens.idleFor(500)
    }

    @Test
    fun drillHandsInToAReportWhoseQuestionsOpenTheirExplanation() {
        val drill = startDrill()
        drill.answer(0) // right (A)
        drill.answer(0) // wrong (B is right)
        // Hands in with one question unanswered; the confirm dialog's right button accepts.
        drill.findViewById<View>(R.id.submit_ans_sheet).performClick()
        Screens.dialogButton(R.id.tv_right)

        val report = Screens.launch<ExaminationTestingReportActivity>(
            Screens.assertStarted(ExaminationTestingReportActivity::class.java, drill))
        // One right answer out of three.
        Screens.waitUntil("the report") { report.text(R.id.correct_num) == "1" }
        assertEquals("/3", report.text(R.id.all_num))
        // right, wrong and unanswered: only the right one is not marked red
        val grid = report.findViewById<RecyclerView>(R.id.recycler_view)
        Screens.waitUntil("the question grid") {
            ((grid.getChildAt(0)?.findViewById<RecyclerView>(R.id.recycler_view_ans))?.childCount ?: 0) == 3
        }
        val cells = grid.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view_ans)
        // The cells show right, wrong and unanswered in that order.
        assertEquals(listOf(Color.BLACK, Color.RED, Color.RED),
            (0..2).map { cells.getChildAt(it).findViewById<TextView>(R.id.element).currentTextColor })

        // Tapping the second cell opens the explanation at index 1.
        cells.getChildAt(1).performClick()
        val explanation = Screens.launch<CommonExaminationActivity>(
            Screens.assertStarted(CommonExaminationActivity::class.java, report))
        Screens.waitUntil("the explanation of question 2") { explanation.questions()?.currentItem == 1 }
        val page = (explanation.questions()!!.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        // The explanation page shows its analysis, a wrong-answer verdict and B as the correct
        // option.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.analysis_part).visibility)
        assertEquals(listOf("回答错误", "B"), listOf(page.findViewById<TextView>(R.id.tv).text.toString(),
            page.findViewById<TextView>(R.id.correct_option).text.toString()))
    }

    @Test
    fun eachAnswerIsSavedAndMovesOnAndTheSheetCountsTheRest() {
        val drill = startDrill()
        drill.answer(1)
        // An answer moves the pager on from item 0 to item 1.
        assertEquals(1, drill.questions()!!.currentItem)
        Screens.waitUntil("the answer saved") { evaluation().answers.isNotEmpty() }
        // The server keeps the answer under the key "31-3-1".
        assertEquals(mapOf("31-3-1" to "B"), evaluation().answers.toMap())

        drill.findViewById<View>(R.id.show_ans_sheet).performClick()
        Screens.idleFor(100)
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Two of the three questions remain unanswered.
        Screens.waitUntil("the sheet's count") { sheet.findViewById<TextView>(R.id.tips_for_no_answer_num).text == "2" }
        // closed, its clock stops
        sheet.findViewById<View>(R.id.go_back).performClick()
        // The clock text is read after closing, and it must not change over the next 3 s.
        val clock = sheet.findViewById<TextView>(R.id.tv_remain_time).text.toString()
        Screens.idleFor(3_000)
        assertEquals(clock, sheet.findViewById<TextView>(R.id.tv_remain_time).text.toString())
    }

    @Test
    fun theLastAnswerOpensTheSheetWhichHandsThePaperIn() {
        val drill = startDrill()
        // Answering the third question opens the answer sheet by itself.
        repeat(3) { drill.answer(1) }
        Screens.idleFor(500)
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        Screens.waitUntil("the sheet to offer handing in") {
            sheet.contentView.findViewById<View>(R.id.btn_single_commit).visibility == View.VISIBLE
        }
        sheet.contentView.findViewById<View>(R.id.btn_single_commit).performClick()
        // Hand-in from the sheet also asks for confirmation before the report starts.
        Screens.dialogButton(R.id.tv_right)
        Screens.assertStarted(ExaminationTestingReportActivity::class.java, drill)
        assertTrue(evaluation().finished)
    }

    @Test
    fun aResumedDrillGoesOnWithItsAnswersAndIsHandedInAtTimeOut() {
        val drill = startDrill()
        // Answers question 1 only, so the first unanswered question is index 1.
        drill.answer(2)
        Screens.waitUntil("the answer saved") { evaluation().answers.isNotEmpty() }
        val id = evaluation().id
        // as the test record resumes it
        CommonExaminationActivity.goOnTest(drill, id, "FROM_KEY_POINT", true, false, "3")
        // goOnTest starts a new drill screen, whose intent is taken from the started activities.
        val resumed = Screens.launch<CommonExaminationActivity>(Screens.nextStarted(drill))
        Screens.waitUntil("the resumed drill at its first unanswered question") { resumed.questions()?.currentItem == 1 }
        // Resuming continues the same evaluation instead of creating another.
        assertEquals(id, evaluation().id)
        assertFalse(evaluation().finished)

        // Idles past the time limit plus 2 s; with a 60 s limit that is 62 000 ms.
        Screens.idleFor(evaluation().maxTestSeconds * 1000 + 2000)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The time-out dialog's button hands the paper in and opens the report.
        dialog.findViewById<View>(R.id.submit_examination).performClick()
        Screens.assertStarted(ExaminationTestingReportActivity::class.java, resumed)
        assertTrue(evaluation().finished)
    }

    @Test
    fun quittingKeepsTheAnswersOfAnUnfinishedDrill() {
        val drill = startDrill()
        drill.answer(0)
        drill.findViewById<View>(R.id.go_back).performClick()
        // The left button of the quit dialog leaves the drill.
        Screens.dialogButton(R.id.tv_left)
        assertTrue(drill.isFinishing)
        Screens.waitUntil("the answer saved") { evaluation().answers.isNotEmpty() }
        // Quitting keeps the answer but leaves the evaluation unfinished.
        assertFalse(evaluation().finished)
    }

    @Test
    fun aPointWithoutQuestionsFailsWithAToast() {
        // Key point 32 has no questions, so the drill fails to load.
        Screens.launch<CommonExaminationActivity>(Intent(RuntimeEnvironment.getApplication(), CommonExaminationActivity::class.java)
            .putExtra("EXAMINATION_WHERE_FROM", "FROM_KEY_POINT").putExtra("EXAMINATION_TYPE", "3")
            .putExtra("EXAMINATION_KET_POINT_TYPE", "32"))
        Screens.waitUntil("the failure toast") { ShadowToast.getTextOfLatestToast() == "考题获取失败" }
        // A failed load creates no evaluation.
        assertTrue(ExamHandlers.evaluations(userId).isEmpty())
    }
}
