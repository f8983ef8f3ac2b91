/*
 * Robolectric tests of what MainActivity shows on start: the update dialog and the home ad popup.
 * The update dialog depends on ProfileHandlers.release.latestUpdateVersion, and the popup on the
 * time window of one seeded advert. Both tests change these shared server objects in place.
 * tearDown restores them and destroys every MainActivity built through main(), so one test's
 * values and screens do not carry into the next.
 */
package com.cyvano.cet.screens

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainActivity
import com.cyvano.cet.R
import com.cyvano.cet.activity.WebViewActivity
import com.cyvano.cet.model.AdvertisingViewModel
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.screens.Screens.waitUntil
import com.cyvano.cet.server.ProfileHandlers
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.utils.BaseWebView
import com.cyvano.cet.utils.UserCacheUtil
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/** The main screen's forced update check and its home ad popup. */
@RunWith(RobolectricTestRunner::class)
class MainExtrasTest {
    /**
     * Holds every controller that main() builds, so tearDown can pause, stop and destroy each one
     * in order.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    /**
     * The server is started before its seed is read. The advert picked is the first with
     * advertiseLocation "2", and the test edits it in place; first() throws if the seed has none.
     */
    private val homeAd: JsonObject = StandInServer.start().let {
        StandInServer.seed.getAsJsonArray("adverts").map { it.asJsonObject }.first { it["advertiseLocation"].asString == "2" }
    }
    /**
     * The advert's own window is captured at construction, because adShown overwrites beginTime
     * and endTime and tearDown must put them back.
     */
    private val window = homeAd["beginTime"].asString to homeAd["endTime"].asString

    @Before
    fun setUp() {
        Screens.signedOut()
        Screens.signIn("13900000105")
        UserCacheUtil.saveLevel("4")
    }

    @After
    fun tearDown() {
        // Version 2 is the value the update test treats as showing nothing, so resetting to it
        // keeps later tests free of the dialog.
        ProfileHandlers.release.latestUpdateVersion = 2
        homeAd.addProperty("beginTime", window.first)
        homeAd.addProperty("endTime", window.second)
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * setup() takes the activity through create, start and resume before the test uses it.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()

    /** Runs the main looper for [ms] of real time, for replies that must show nothing. */
    private fun settle(ms: Long = 600) = repeat((ms / 30).toInt()) {
        // With the default 600 ms this runs 20 rounds of a 30 ms sleep followed by 30 ms of looper
        // time. The sleep lets background replies arrive, and the idle runs what they posted. An
        // ms below 30 gives zero rounds.
        Thread.sleep(30)
        Screens.idleFor(30)
    }

    /**
     * Searches depth first and returns the first TextView whose text equals text exactly, or null
     * when none matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test
    fun updateAboveVersionTwoOpensTheDialogAndDownloadsTheApk() {
        main()
        // There is no dialog to wait for here, so the looper is run for a fixed time before
        // asserting that none appeared.
        settle()
        assertNull("latestUpdateVersion 2 opens nothing", ShadowAlertDialog.getLatestAlertDialog())

        // Raising the version to 3 makes the next MainActivity start show the update dialog.
        ProfileHandlers.release.latestUpdateVersion = 3
        main()
        waitUntil("the update dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's title includes verName from the same release object the handlers serve.
        assertTrue(dialog.window!!.decorView.withText("发现新版本${ProfileHandlers.release.verName}") != null)
        dialog.window!!.decorView.withText("立即更新")!!.performClick()
        // Off WiFi the updater asks before it downloads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The download is judged finished by a posted notification whose text equals "下载完成".
        val notices = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil("the download to finish") {
            notices.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "下载完成" }
        }
    }

    @Test
    fun homeAdShowsOnlyInsideItsTimeWindowAndOpensItsLink() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // Writes the window into the advert, starts a fresh MainActivity, and waits for its advert
        // list. It returns the showing dialog that contains iv_activity, or null when no popup
        // showed.
        fun adShown(begin: Long, end: Long): Dialog? {
            homeAd.addProperty("beginTime", format.format(Date(begin)))
            homeAd.addProperty("endTime", format.format(Date(end)))
            val main = main()
            // getAdvert("2") is called with an empty callback only to get its LiveData. Waiting
            // for a value means the reply has arrived before the test looks for the popup.
            val list = ViewModelProvider(main).get(AdvertisingViewModel::class.java).getAdvert("2") {}
            waitUntil("the home ad list") { list.value != null }
            settle(100)
            return ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.iv_activity) != null }
        }
        // Three windows relative to now: one to two hours ahead, one to two hours past, and one
        // hour either side of now. Only the last must show the popup.
        assertNull("before the window", adShown(now + hour, now + 2 * hour))
        assertNull("after the window", adShown(now - 2 * hour, now - hour))
        val popup = adShown(now - hour, now + hour)!!

        popup.findViewById<View>(R.id.iv_activity).performClick()
        // controllers.last() is the third MainActivity, the one that showed the popup.
        val page = assertStarted(WebViewActivity::class.java, controllers.last().get())
        assertEquals(homeAd["skipActivityUrl"].asString, page.getStringExtra("httpUrl"))
        assertEquals("2", page.getStringExtra("mChannel"))
        val web = Screens.launch<WebViewActivity>(page)
        val loaded = shadowOf(web.findViewById<BaseWebView>(R.id.webView)).lastLoadedUrl
        // The page appends query parameters to the ad link: cetLevel=4 from saveLevel in setUp,
        // channel=2 from the mChannel extra, then goodsId and month.
        assertEquals("${page.getStringExtra("httpUrl")}?cetLevel=4&channel=2&goodsId=1&month=1", loaded)
        // The loaded URL is fetched for real, and its title must be the advert's title.
        assertTrue(Screens.fetch(loaded).body!!.string().contains("<title>${homeAd["title"].asString}</title>"))

        // the page's close goes back from the app's task, and opens no new home screen
        shadowOf(web.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = web.componentName }))
        (shadowOf(web.findViewById<BaseWebView>(R.id.webView)).getJavascriptInterface("appBaseJSContextObj") as BaseWebView.androidJsBack).goBackClass()
        Screens.idleFor(100)
        // goBackClass finishes the page and starts no further activity.
        assertTrue(web.isFinishing)
        assertNull(shadowOf(web).nextStartedActivity)
    }
}
