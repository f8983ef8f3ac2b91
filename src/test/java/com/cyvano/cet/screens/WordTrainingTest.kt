/*
 * Drives daily word training from the main screen through WordTrainingActivity,
 * WordLinkToLinkActivity, LearningOutcomesActivity and WordTrainShareActivity. Each screen is
 * launched from the intent the one before it started. The first test answers ten recommended
 * words: the first five as known and the rest as not known. It links every word right, then checks
 * the outcome text, the share card and the refreshed word-tab counts. The other tests open the
 * training or matching page directly to check the voice URL, the server's judgement of each linked
 * pair, and recovery from a failed word request.
 */
package com.cyvano.cet.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.MainActivity
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.data.WordBean
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.word.LearningOutcomesActivity
import com.cyvano.cet.ui.word.WordLinkToLinkActivity
import com.cyvano.cet.ui.word.WordTrainShareActivity
import com.cyvano.cet.ui.word.WordTrainingActivity
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.danmaku.ijk.media.example.player.IPlayer
import java.text.SimpleDateFormat
import java.util.Date

/** Daily word training, the matching page, the results and the share card. */
@RunWith(RobolectricTestRunner::class)
class WordTrainingTest {
    /**
     * recommendWords stays null until the word request returns, so callers wait here before
     * reading it.
     */
    private fun words(training: WordTrainingActivity): List<RecommendWord> {
        Screens.waitUntil("the recommended words") { training.recommendWords != null }
        return training.recommendWords!!
    }

    /** Taps the meaning [meaning] on the right, linking it to the word chosen on the left. */
    private fun tapMeaning(link: Activity, meaning: String) {
        // Finds the first right-hand item whose tv_content matches exactly; first throws if none
        // does, which fails the test.
        val right = link.findViewById<ViewGroup>(R.id.layout_right)
        (0 until right.childCount).map { right.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_content).text.toString() == meaning }.performClick()
        // Lets the click's handling finish before the next tap, so the taps stay in order.
        Screens.idleFor(100)
    }

    @Test
    fun dailyTrainingRecordsTheGroupAndEndsOnTheShareCard() {
        Words.signIn("13907000071")
        val main = Words.main()
        val count = { id: Int -> Words.count(main, id) }
        main.findViewById<View>(R.id.go_word_training).performClick()
        val training = Screens.launch<WordTrainingActivity>(assertStarted(WordTrainingActivity::class.java, main))
        // Each group holds ten words, and the loop below splits them five and five.
        val words = words(training)
        assertEquals(10, words.size)

        // The paraphrase stays hidden until click_to_disappear is tapped; the word's example list
        // then holds one item.
        assertEquals(View.GONE, training.findViewById<View>(R.id.paraphrase).visibility)
        training.findViewById<View>(R.id.click_to_disappear).performClick()
        assertEquals(View.VISIBLE, training.findViewById<View>(R.id.paraphrase).visibility)
        assertEquals(1, training.findViewById<RecyclerView>(R.id.rc_example).adapter!!.itemCount)
        // the first five are known, the rest not
        words.forEachIndexed { i, word ->
            assertEquals(word.wordName, training.text(R.id.word))
            Thread.sleep(810) // the answer buttons drop taps closer than 800 ms
            training.findViewById<View>(if (i < 5) R.id.yes else R.id.no).performClick()
        }

        // The last answer moves on to the matching page, which gets the same ten words.
        val link = Screens.launch<WordLinkToLinkActivity>(assertStarted(WordLinkToLinkActivity::class.java, training))
        // Each word's own meaning is linked to it, so all ten pairs are right.
        words.forEach { tapMeaning(link, it.getQuestion()) }
        link.findViewById<View>(R.id.accomplish).performClick()
        Screens.idleFor(100)

        val outcomes = Screens.launch<LearningOutcomesActivity>(assertStarted(LearningOutcomesActivity::class.java, link))
        // Only the five words answered as known count as newly mastered.
        assertTrue(outcomes.text(R.id.tv_learn_new_progress).startsWith("新掌握了5个单词"))
        // The list shows one more item than there are words.
        assertEquals(words.size + 1, outcomes.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        outcomes.findViewById<View>(R.id.iv_share).performClick()
        val share = Screens.launch<WordTrainShareActivity>(assertStarted(WordTrainShareActivity::class.java, outcomes))
        // The share card fills in after a load, so the test waits for its total of 5 before
        // reading the other fields.
        Screens.waitUntil("the share card") { share.text(R.id.tv_total_num) == "5" }
        assertEquals("5", share.text(R.id.tv_today_num))
        assertTrue(share.text(R.id.tv_word) in words.take(5).map { it.wordName })
        // The card shows today's day of the month in two digits, as the format "dd" gives.
        assertEquals(SimpleDateFormat("dd").format(Date()), share.text(R.id.tv_day))

        // Back on the main screen, level 4's 12 words split into 5 learned (known and linked
        // right) and 5 fuzzy (not known but linked right), which leaves 12 - 10 = 2 unlearned.
        outcomes.findViewById<View>(R.id.go_word_training).performClick()
        assertStarted(MainActivity::class.java, outcomes)
        Screens.waitUntil("the word tab to refresh") { count(R.id.swv_learned) == "5" }
        assertEquals(listOf("5", "2"), listOf(count(R.id.swv_fuzzy), count(R.id.swv_un_learned)))

        // The learn-again button opens a new training round.
        outcomes.findViewById<View>(R.id.tv_learn_again).performClick()
        assertStarted(WordTrainingActivity::class.java, outcomes)
    }

    @Test
    fun tapToHearPlaysTheWordsVoiceFromItsLineList() {
        Words.signIn("13907000072")
        val app = RuntimeEnvironment.getApplication()
        val training = Screens.launch<WordTrainingActivity>(Intent(app, WordTrainingActivity::class.java))
        val word = words(training)[0]
        training.findViewById<View>(R.id.lin).performClick()
        // The voice is fetched by the word's voiceId from the server's /media/1/ path.
        val url = StandInServer.start() + "/media/1/${word.voiceId}.wav"
        Screens.waitUntil("the voice to play") {
            // Either state passes, so the check holds whether the poll comes during play or after
            // the clip has ended.
            training.voicePlayer.currentUri?.toString() == url &&
                training.voicePlayer.currentState in listOf(IPlayer.STATE_STARTED, IPlayer.STATE_PLAYBACK_COMPLETE)
        }
    }

    @Test
    fun matchingSendsEachPairAndTheServerJudgesIt() {
        Words.signIn("13907000073")
        val app = RuntimeEnvironment.getApplication()
        val training = Screens.launch<WordTrainingActivity>(Intent(app, WordTrainingActivity::class.java))
        // All three are marked known before the matching page opens, so the server judges each
        // pair on the link alone.
        val (a, b, c) = words(training).take(3).onEach { it.know = 1 }
        val link = Screens.launch<WordLinkToLinkActivity>(
            Intent(app, WordLinkToLinkActivity::class.java).putExtra("words", arrayListOf(a, b, c)))

        tapMeaning(link, c.getQuestion()) // a - c, then undone
        tapMeaning(link, c.getQuestion())
        tapMeaning(link, a.getQuestion()) // a - a: right
        tapMeaning(link, c.getQuestion()) // b - c: wrong
        tapMeaning(link, b.getQuestion()) // c - b: wrong
        link.findViewById<View>(R.id.accomplish).performClick()
        Screens.idleFor(100)

        // The result the server sends back travels in the intent that starts the outcomes page.
        val bean = assertStarted(LearningOutcomesActivity::class.java, link).getSerializableExtra("wordBean") as WordBean
        val result = bean.wordResult.associate { it.wordId to (it.wrongRight to it.degreeLevel) }
        // The pair linked right scores wrongRight 1 and degreeLevel 5, and the two crossed pairs
        // score 0 and 2.
        assertEquals(mapOf(a.wordId to (1 to 5), b.wordId to (0 to 2), c.wordId to (0 to 2)), result)
    }

    @Test
    fun aFailedRequestShowsRetryThatLoadsTheWords() {
        Words.signIn("13907000074")
        UserCacheUtil.saveLevel("") // the server refuses a request without a level
        val training = Screens.launch<WordTrainingActivity>(Intent(RuntimeEnvironment.getApplication(), WordTrainingActivity::class.java))
        // message_info exists only while the retry view is shown, hence the safe calls; it is gone
        // once the words have loaded.
        Screens.waitUntil("the retry view") { training.findViewById<TextView>(R.id.message_info)?.text?.toString() == "生成推荐单词失败" }

        UserCacheUtil.saveLevel("4")
        // The level is back before the retry, so this request succeeds and the first word appears
        // on screen.
        training.findViewById<View>(R.id.state_btn).performClick()
        assertEquals(words(training)[0].wordName, training.text(R.id.word))
        assertNull(training.findViewById<View>(R.id.message_info))
    }
}
