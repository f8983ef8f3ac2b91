/*
 * Robolectric tests of the learning tab on the main screen, checked through the rows it lists and
 * the activities its taps start. Each test runs as a new user made in setUp. The first test posts
 * a drill to the server paths before the tab opens, so the key-point rows show that state. Each
 * tap is judged by the intent of the activity it starts, using the main activity returned by
 * Screens.mainTab.
 */
package com.cyvano.cet.screens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvano.cet.R
import com.cyvano.cet.ui.examination.ExaminationKeyPointPreviewActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewActivity
import com.cyvano.cet.ui.examination.authenticity.PreviewComponentActivity
import com.cyvano.cet.ui.mine.PaymentActivity
import com.cyvano.cet.ui.share.CommonShareActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The learning tab's key points follow the user's finished drills and their locks, and its buttons open the
 * previews, the payment page and the share card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LearningTabTest {
    /**
     * Set again before every test; post passes it so each request in a test belongs to that test's
     * new user.
     */
    private lateinit var userId: String

    @Before
    fun setUp() {
        userId = Screens.newUser()
    }

    private fun post(path: String, data: String) = Screens.post(userId, path, data)

    @Test
    fun keyPointsShowTheLastDrillAndOpenThePreviewOrPayment() {
        // a reading drill with two of its three questions right, handed in
        val id = post("/point/getExamInfo", """{"examLevel":"4","modelType":"3","pointType":"31"}""")
            .getAsJsonObject("data")["evaluationId"].asString
        // Both answers use the evaluation id the first post returned. The third question is left
        // without an answer, so the drill counts 2 right out of 3, the numbers the key-point row
        // shows later.
        for ((question, answer) in listOf("31-3-1" to "A", "31-3-2" to "B")) {
            post("/point/saveExamQuestion", """{"evaluationId":"$id","examInfoId":"$id-1","questionId":"$question","userAnswer":"$answer","sustainedTime":""}""")
        }
        // The progress save is sent only after both answers, so the drill is closed before the tab
        // reads it.
        post("/point/saveExamProgress", """{"evaluationId":"$id","flag":2,"status":1,"sustainedTime":"60"}""")

        // main is kept as the activity that assertStarted checks for the intents started by taps
        // inside the tab.
        val (main, tab) = Screens.mainTab(R.id.navigation_learn)
        val modules = tab.findViewById<RecyclerView>(R.id.recyclerview)
        // The tab lists four modules; index 2 is the reading module, confirmed by its name before
        // it is used.
        Screens.waitUntil("the modules") { modules.childCount == 4 }
        val reading = modules.getChildAt(2)
        assertEquals("阅读理解", reading.findViewById<TextView>(R.id.component_name).text.toString())
        // The module is expanded first, so its key_point_list has rows to read.
        reading.findViewById<View>(R.id.show_ext).performClick()
        val points = reading.findViewById<RecyclerView>(R.id.key_point_list)
        Screens.waitUntil("the key points") { points.childCount == 3 }
        val drilled = points.getChildAt(0)
        // The drilled key point shows its name, the 2 answers it got right, and the total of 3
        // after a slash.
        assertEquals(listOf("选词填空", "2", "/3"), listOf(R.id.component_ext_name, R.id.component_ext_score, R.id.component_ext_total_score)
            .map { drilled.findViewById<TextView>(it).text.toString() })

        // The second key point is locked for this user, so tapping it starts PaymentActivity
        // rather than a preview.
        points.getChildAt(1).performClick()
        Screens.assertStarted(PaymentActivity::class.java, main)
        drilled.performClick()
        val preview = Screens.assertStarted(ExaminationKeyPointPreviewActivity::class.java, main)
        // The preview receives the modelType "3" and pointType "31" that the drill was posted
        // with.
        assertEquals(listOf("3", "31"), listOf(preview.getStringExtra("EXAMINATION_TYPE"), preview.getStringExtra("EXAMINATION_KET_POINT_TYPE")))
    }

    @Test
    fun modulesAndTheRadarOpenTheMockExamThePartAndTheShareCard() {
        // No drill is posted here; the tab still lists the same four modules.
        val (main, tab) = Screens.mainTab(R.id.navigation_learn)
        val modules = tab.findViewById<RecyclerView>(R.id.recyclerview)
        Screens.waitUntil("the modules") { modules.childCount == 4 }

        tab.findViewById<View>(R.id.go_examination).performClick()
        // The tab's own go_examination starts the whole mock exam, marked FROM_SUIT.
        assertEquals("FROM_SUIT", Screens.assertStarted(PreviewActivity::class.java, main).getStringExtra("EXAMINATION_WHERE_FROM"))
        modules.getChildAt(1).findViewById<View>(R.id.go_examination).performClick()
        // The go_examination of the module at index 1 starts that single part with
        // EXAMINATION_TYPE "2".
        assertEquals("2", Screens.assertStarted(PreviewComponentActivity::class.java, main).getStringExtra("EXAMINATION_TYPE"))
        tab.findViewById<View>(R.id.ability_view).performClick()
        // Tapping ability_view opens the share card, passing the value shown as its
        // EXAMINATION_WHERE_FROM.
        assertEquals("0x02", Screens.assertStarted(CommonShareActivity::class.java, main).getStringExtra("EXAMINATION_WHERE_FROM"))
    }
}
