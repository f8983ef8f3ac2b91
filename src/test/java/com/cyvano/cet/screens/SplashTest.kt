/*
 * Checks where the splash screen AActivity routes, and when, for each cached user state, by
 * advancing the main looper's app clock. With no user id it goes to one-key login after about one
 * second. With an id but no level it goes to PreviewClassActivity. With both it shows a skip
 * button counting down from 5 and then opens MainActivity. withAdImage restarts StandInServer on a
 * seed whose splash ad image is served by a second loopback server, so the ad loads and can be
 * tapped.
 */
package com.cyvano.cet.screens

import com.cyvano.cet.MainActivity
import com.cyvano.cet.R

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.cyvano.cet.screens.Screens.assertStarted
import com.cyvano.cet.screens.Screens.idleFor
import com.cyvano.cet.activity.AActivity
import com.cyvano.cet.activity.OneKeyLoginActivity
import com.cyvano.cet.activity.PreviewClassActivity
import com.cyvano.cet.activity.WebViewActivity
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.server.StandInServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The splash screen's ad, skip button, countdown and routing. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun setUp() = Screens.signedOut()

    /**
     * Set by each launch, so tearDown can end the screen the test opened.
     */
    private var controller: ActivityController<AActivity>? = null

    private fun splash(): AActivity = Robolectric.buildActivity(AActivity::class.java).setup().also { controller = it }.get()

    /** Ends the screen's view models, so a late advert reply cannot reach it during the next test. */
    @After
    fun tearDown() {
        // Null-safe, since a test may fail before launching the screen.
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun noStoredUserGoesToOneKeyLoginAfterOneSecond() {
        val a = splash()
        // Without a stored user the skip button stays hidden.
        assertEquals(View.GONE, a.findViewById<Button>(R.id.a_time).visibility)
        idleFor(500)
        // After 500 ms nothing has been started yet; by 1100 ms the login screen has been.
        assertNull(shadowOf(a).nextStartedActivity)
        idleFor(600)
        assertStarted(OneKeyLoginActivity::class.java, a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun userWithoutLevelGoesToLevelChoice() {
        // An id with no level saved, as signedOut leaves it.
        UserCacheUtil.saveUserId("100001")
        val a = splash()
        idleFor(1100)
        assertStarted(PreviewClassActivity::class.java, a)
    }

    @Test
    fun signedInUserSeesCountdownThenMain() {
        UserCacheUtil.saveUserId("100001")
        UserCacheUtil.saveLevel("4")
        val a = splash()
        val skip = a.findViewById<Button>(R.id.a_time)
        assertEquals(View.VISIBLE, skip.visibility)
        // The countdown goes 5, then 4 after one second, then 2 after three seconds, and routes
        // only after the full five seconds: 1000 + 2000 + 2100 ms.
        assertEquals("跳过 5 s", skip.text.toString())
        idleFor(1000)
        assertEquals("跳过 4 s", skip.text.toString())
        idleFor(2000)
        assertEquals("跳过 2 s", skip.text.toString())
        assertNull(shadowOf(a).nextStartedActivity)
        idleFor(2100)
        assertStarted(MainActivity::class.java, a)
    }

    @Test
    fun skipGoesToMainAtOnce() {
        UserCacheUtil.saveUserId("100001")
        UserCacheUtil.saveLevel("6")
        val a = splash()
        a.findViewById<Button>(R.id.a_time).performClick()
        assertStarted(MainActivity::class.java, a)
        // Runs past the whole countdown to show that the timer was stopped once skip routed.
        idleFor(6000)
        assertNull("the countdown must not route a second time", shadowOf(a).nextStartedActivity)
    }

    /** The ad list's image, served by a second loopback server (the stand-in server keeps no seed images). */
    private fun withAdImage(block: () -> Unit) {
        // The bytes of a blank 36 by 64 PNG, which is enough for the ad image to load.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val images = MockWebServer()
        images.dispatcher = object : Dispatcher() {
            // Every request, whatever its path, gets the same image.
            override fun dispatch(request: RecordedRequest) = MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
        }
        // Port 0 lets the system pick a free port, and the loopback address keeps the server
        // local.
        images.start(InetAddress.getLoopbackAddress(), 0)
        val seed = File.createTempFile("seed", ".json")
        // Copies the default seed with the ad image URL rewritten to point at the image server.
        seed.writeText(File("stubs/server/seed.json").readText().replace("{base}/files/ad-splash.png", images.url("/ad-splash.png").toString()))
        // The seed is read when the server starts, so the server is stopped before the property is
        // set and started again after.
        StandInServer.stop()
        System.setProperty("cet.seed", seed.path)
        StandInServer.start()
        try {
            block()
        } finally {
            StandInServer.stop()
            System.clearProperty("cet.seed")
            StandInServer.start()
            images.shutdown()
        }
    }

    @Test
    fun tappingTheLoadedAdOpensItsPage() = withAdImage {
        UserCacheUtil.saveUserId("100001")
        UserCacheUtil.saveLevel("4")
        val a = splash()
        val ad = a.findViewById<ImageView>(R.id.ad)
        // The ad gets its click listener only after its image loads.
        Screens.waitUntil("the splash ad to load") { ad.hasOnClickListeners() }
        Screens.waitUntil("the shown ad's bury point") {
            // Locked on StandInServer while reading, since the server's thread adds bury points;
            // the wait is for the record with channel 1 and clickType 6.
            synchronized(StandInServer) { StandInServer.buryPoints.any { it["channel"]?.asString == "1" && it["clickType"]?.asString == "6" } }
        }
        ad.performClick()
        val page = assertStarted(WebViewActivity::class.java, a)
        // The page is opened with channel 1 and the ad's camp page URL.
        assertEquals("1", page.getStringExtra("mChannel"))
        assertTrue(page.getStringExtra("httpUrl")!!.endsWith("/pages/camp.html"))
        assertTrue(a.isFinishing)
    }
}
