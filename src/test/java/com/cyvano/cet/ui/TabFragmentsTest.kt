/*
 * Checks that each of the three main-screen tabs shows what the StandInServer holds, by hosting
 * WordFragment, LearningFragment or AuthenticityFragment alone in a bare AppCompatActivity. Before
 * each test, logIn signs in a new user with an SMS code, saves the id, uuid and level 4, and sets
 * the same level on the server. The tests then run the main looper until the views show the
 * expected values. The screen size is fixed by the Config qualifiers.
 */
package com.cyvano.cet.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvano.cet.R
import com.cyvano.cet.model.HeaderOrCetClassViewModel
import com.cyvano.cet.model.LoginTokenViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.screens.Screens
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.authenticity.AuthenticityFragment
import com.cyvano.cet.ui.learning.LearningFragment
import com.cyvano.cet.ui.word.WordFragment
import com.cyvano.cet.utils.UserCacheUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The three tabs of the main screen open and show what the stand-in server holds for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TabFragmentsTest {
    /**
     * The same repository serves both view models used to sign in.
     */
    private val repository = DataInstrumentation()
    /**
     * Set by logIn and used in the word record the first test posts.
     */
    private lateinit var userId: String

    /** Runs the main looper (and its clock) until [done] holds. */
    private fun awaitMain(done: () -> Boolean) = Screens.waitUntil("the tab to show it", timeoutMs = 10_000, done = done)

    /**
     * Runs the looper until the LiveData holds a value, then returns it; a value that never
     * arrives ends in the wait's timeout.
     */
    private fun <T> LiveData<T>.await(): T {
        awaitMain { value != null }
        return value!!
    }

    @Before
    fun logIn() {
        StandInServer.start()
        // The suffix always has eight digits, so each test signs up a new eleven-digit number and
        // gets a new user with no word records.
        val phone = "139" + (10000000..99999999).random()
        val login = LoginTokenViewModel(repository)
        login.sendMessageCode(phone, "86", "rand", "ticket", "1", {}, {}).await()
        // The code is read back from the server that issued it, and the !! fails the test at once
        // if none was sent.
        val data = login.verifyMessageCode(phone, StandInServer.smsCode(phone)!!, {}, {}).await()
        userId = data.userId
        UserCacheUtil.saveUserId(data.userId)
        UserCacheUtil.saveUuid(data.uuid)
        UserCacheUtil.saveLevel("4")
        // This sets the level on the server side too, to match the cached level.
        HeaderOrCetClassViewModel(repository).setData({ mapOf("cetLevel" to "4") }, {}).await()
    }

    /**
     * commitNow adds the fragment at once, so its view exists when this returns.
     */
    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Collects, depth first, the text of every TextView under the view; views of any other kind
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun wordTabShowsTheWordCounts() {
        // one word known and linked right (mastered), one linked right but not known (unclear)
        val record = """{"data":{"cetLevel":"4","userId":"$userId","wordRecordReqList":[
            {"wordId":"4001","know":1,"choiceWordId":"4001"},{"wordId":"4002","know":0,"choiceWordId":"4002"}]},"userId":"$userId"}"""
        // Posts the record straight to the server, so the fragment only has to read the counts.
        OkHttpClient().newCall(Request.Builder().url(StandInServer.start() + "/word/insertWordRecord")
            .post(record.toRequestBody("application/json".toMediaType())).build()).execute().close()

        val view = show(WordFragment())
        val count = { id: Int -> view.findViewById<View>(id).findViewById<TextView>(R.id.tv_word_number).text.toString() }
        // Two of level 4's twelve words are recorded, so the unlearned card drops from 12 to 10.
        awaitMain { count(R.id.swv_un_learned) == "10" }
        assertEquals(listOf("1", "1", "10"), listOf(count(R.id.swv_learned), count(R.id.swv_fuzzy), count(R.id.swv_un_learned)))
        assertTrue(view.findViewById<TextView>(R.id.tv_learn_remain).text.contains("2"))
    }

    @Test
    fun learningTabShowsTheStudyModules() {
        val view = show(LearningFragment())
        val list = view.findViewById<RecyclerView>(R.id.recyclerview)
        // Waits for the adapter first, since it is set only after the module data loads.
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(4, list.adapter!!.itemCount)
        // The item texts can fill in after the items exist, so the test waits for a title before
        // asserting.
        awaitMain { texts(list).contains("写作") }
        assertTrue(texts(list).contains("阅读理解"))
        assertTrue(view.findViewById<TextView>(R.id.day).text.isNotEmpty())
    }

    @Test
    fun pastPaperTabShowsThePapersByYear() {
        val view = show(AuthenticityFragment())
        val pager = view.findViewById<ViewPager2>(R.id.vp2)
        // The pager gets one page per year and the server holds two.
        awaitMain { (pager.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, pager.adapter!!.itemCount)
        awaitMain { texts(pager).contains("2023年12月英语四级真题（第一套）") }
    }
}
