/*
 * Drives IjkPlayerVideoView through the activities and fragment that open it, under Robolectric.
 * The tests check playback control, rate change, replay, orientation, network switching, play
 * statistics, line failover and errors. play builds VideoPlayActivity with a video_id extra and
 * returns its video_view, and cover finds a cover by its receiver key so its visibility can be
 * read. Every test starts signed out through setUp. Most tests wait with Screens.waitUntil for
 * STATE_STARTED before acting, because playback begins asynchronously after setup.
 */
package com.cyvano.cet.video

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyvano.cet.R
import com.cyvano.cet.screens.Screens
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.learning.LearningFragment
import com.cyvano.cet.ui.learning.VideoPlayActivity
import com.cyvano.cet.ui.mine.MineActivity
import com.cyvano.cet.ui.mine.UserGuideActivity
import com.cyvano.cet.utils.UserCacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import tv.danmaku.ijk.greendao.DaoMaster
import tv.danmaku.ijk.media.example.player.IPlayer
import tv.danmaku.ijk.media.example.ui.cover.BaseCover
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView
import java.io.File
import java.net.URL

/** A video plays by its id on VideoPlayActivity against the stand-in server, through the player's covers. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {
    @Before
    fun setUp() = Screens.signedOut()

    /**
     * setup runs the full create, start and resume cycle, so the player may already be loading
     * when the view is returned.
     */
    private fun play(videoId: String): IjkPlayerVideoView {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity::class.java).putExtra("video_id", videoId)
        return Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get().findViewById(R.id.video_view)
    }

    /**
     * Looks up the receiver under key in the view's receiver group as a BaseCover and returns its
     * root view; the keys are spelled as the player registers them.
     */
    private fun IjkPlayerVideoView.cover(key: String) = receiverGroup.getReceiver<BaseCover>(key).coverView

    @Test
    fun theControllerPlaysPausesAndTheEndOffersAReplay() {
        val view = play("guide-video-1")
        Screens.waitUntil("the video to play") { view.currentState == IPlayer.STATE_STARTED }
        // The guide video lasts 12 s, and the idles below add up past that to reach the end.
        assertEquals(12_000L, view.duration)
        Screens.idleFor(3_500)
        // After 3.5 s of playback the controller shows whole seconds, so 3500 ms reads as 00:03
        // against the 12 s duration.
        assertEquals("00:03/00:12", view.findViewById<TextView>(R.id.ijk_layout_controller_cover_time_txt).text.toString())

        val playButton = view.findViewById<View>(R.id.ijk_layout_controller_cover_play_btn)
        // The same button toggles: a click while started pauses, and the next click resumes.
        playButton.performClick()
        assertEquals(IPlayer.STATE_PAUSED, view.currentState)
        Screens.idleFor(2_000)
        playButton.performClick()
        assertEquals(IPlayer.STATE_STARTED, view.currentState)
        view.findViewById<View>(R.id.ijk_layout_controller_cover_rate_btn).performClick()
        assertEquals("1.25x", view.findViewById<TextView>(R.id.ijk_layout_controller_cover_rate_btn).text.toString())
        val before = view.currentPosition
        Screens.idleFor(4_000)
        // At 1.25x, 4000 ms of clock moves the position by 4000 × 1.25 = 5000 ms; the range allows
        // 100 ms either way.
        assertTrue(view.currentPosition - before in 4_900..5_100)

        // The position is about 3.5 + 5 = 8.5 s, so another 4 s at 1.25x adds 5 s and passes the
        // 12 s end.
        Screens.idleFor(4_000)
        assertEquals(IPlayer.STATE_PLAYBACK_COMPLETE, view.currentState)
        assertEquals(View.VISIBLE, view.cover("cover_replay").visibility)
        view.findViewById<View>(R.id.ijk_layout_replay_cover_reply_layout).performClick()
        Screens.waitUntil("the replay") { view.currentState == IPlayer.STATE_STARTED }
        assertEquals(View.GONE, view.cover("cover_replay").visibility)
        // Replay starts again from the beginning, so the position is under one second just after
        // it starts.
        assertTrue(view.currentPosition < 1_000)
    }

    @Test
    fun theProfilesUserGuidePlaysTheGuideVideo() {
        Screens.signIn("13900000012")
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val guide = mine.findViewById<View>(R.id.user_guide)
        // The user guide entry gets its click listener only once the profile has loaded, so
        // clicking earlier would do nothing.
        Screens.waitUntil("the profile") { guide.hasOnClickListeners() }
        guide.performClick()
        // The intent MineActivity started is checked to target UserGuideActivity and is then
        // launched the way Android would launch it.
        val view = Screens.launch<UserGuideActivity>(Screens.assertStarted(UserGuideActivity::class.java, mine))
            .findViewById<IjkPlayerVideoView>(R.id.video_view)
        Screens.waitUntil("the guide video to play") { view.currentState == IPlayer.STATE_STARTED }
        assertTrue(view.currentUri.toString().endsWith("/media/1/guide-video-1.wav"))
    }

    @Test
    fun theLearningTabsNewbieCardOpensTheGuideVideo() {
        Screens.signIn("13900000013")
        // Level 4 is set both on the server's user and in UserCacheUtil, so the fragment sees the
        // same level from either source.
        StandInServer.user("13900000013")!!.cetLevel = "4"
        UserCacheUtil.saveLevel("4")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val learning = LearningFragment()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, learning).commitNow()
        val card = learning.requireView().findViewById<View>(R.id.video_view_play)
        // The newbie card gets its listener only after the fragment's data arrives.
        Screens.waitUntil("the newbie video card") { card.hasOnClickListeners() }
        card.performClick()
        assertEquals("guide-video-1", Screens.assertStarted(VideoPlayActivity::class.java, activity).getStringExtra("video_id"))
    }

    /** VideoActivity's job on a view of its own: its onCreate first decrypts a hidden constant that only the
     *  maker's keys open, so the activity itself can't start here. */
    @Test
    fun aUrlAndAPathPlayAndAPathRetriesOnceItCanBeOpened() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = IjkPlayerVideoView(activity).also { activity.setContentView(it) }
        view.startPlayByPath("http://video.example/media/course/202002/dd59f2d37e5b4a4c9b12fbb991e6f20b_512.mp4", hashMapOf())
        Screens.waitUntil("the course video to play") { view.currentState == IPlayer.STATE_STARTED }
        assertEquals(20_000L, view.duration)

        // Deleted first so the path cannot be opened and playback ends in the error cover.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "lesson.wav").apply { delete() }
        view.startPlayByPath(file.path, hashMapOf())
        Screens.waitUntil("the error cover") { view.cover("cover_unknow_error").visibility == View.VISIBLE }
        // Written only after the error cover shows, so the retry plays a path that now opens;
        // these are the guide video's bytes, hence the 12 s duration below.
        file.writeBytes(URL("${StandInServer.start()}/media/1/guide-video-1.wav").readBytes())
        view.findViewById<View>(R.id.ijk_layout_unknow_error_cover_tv_retry).performClick()
        Screens.waitUntil("the file to play") { view.currentState == IPlayer.STATE_STARTED }
        assertEquals(View.GONE, view.cover("cover_unknow_error").visibility)
        assertEquals(12_000L, view.duration)
    }

    @Test
    fun theScreenButtonTurnsTheScreenAndBackTurnsItBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity::class.java).putExtra("video_id", "guide-video-1")
        val controller = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup()
        val activity = controller.get()
        val view = activity.findViewById<IjkPlayerVideoView>(R.id.video_view)
        view.findViewById<View>(R.id.ijk_layout_controller_cover_screen_btn).performClick()
        // The button only requests landscape; the configuration changes only when the test applies
        // it below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        // the device turns, as the request asked
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration))
        // The same controller takes the new configuration, and assertSame checks that the activity
        // handles it itself instead of being recreated.
        assertSame(activity, controller.get())
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.layoutParams.height)
        assertTrue(view.isLandscape)

        // In landscape, back turns the screen back to portrait instead of finishing the activity.
        activity.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun switchingToMobileDataMidPlayPausesUntilTheUserGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Sets a connected active network of the given type and broadcasts the change; the 100 ms
        // idle lets the receivers run before the caller checks state.
        fun connect(type: Int) {
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED))
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            Screens.idleFor(100)
        }
        connect(ConnectivityManager.TYPE_WIFI)
        val view = play("guide-video-1")
        Screens.waitUntil("the video to play") { view.currentState == IPlayer.STATE_STARTED }

        connect(ConnectivityManager.TYPE_MOBILE)
        // Moving from wifi to mobile data mid-play shows the mobile network cover and pauses until
        // continue is tapped.
        assertEquals(View.VISIBLE, view.cover("cover_moblienet_middle").visibility)
        assertEquals(IPlayer.STATE_PAUSED, view.currentState)
        view.findViewById<View>(R.id.ijk_layout_mobile_net_middle_cover_continue_play).performClick()
        assertEquals(IPlayer.STATE_STARTED, view.currentState)
        assertEquals(View.GONE, view.cover("cover_moblienet_middle").visibility)
    }

    @Test
    fun playAndPauseAreSavedToThePlayStatistics() {
        val view = play("guide-video-1")
        Screens.waitUntil("the video to play") { view.currentState == IPlayer.STATE_STARTED }
        view.pause()
        // Opens the player's greenDAO database video_action_table directly to read the rows it
        // saved.
        val rows = DaoMaster(DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "video_action_table").writableDb)
            .newSession().actionUnitDao
        // Rows are written asynchronously, so the test waits for the type 1 row whose unitStr
        // starts with the video id.
        Screens.waitUntil("the session row") { rows.loadAll().any { it.type == 1 && it.unitStr.startsWith("[guide-video-1,") } }
        // Type 2 rows are actions; the text of unitStr before the first comma is the action name
        // with its bracket, for example [play.
        val actions = rows.loadAll().filter { it.type == 2 }.map { it.unitStr.substringBefore(',') }
        // The last two actions must be the start of playback and the pause above, in that order.
        assertEquals(listOf("[play", "[pause"), actions.takeLast(2))
    }

    @Test
    fun aFailingLineFailsOverToTheNextLine() {
        val view = play("line-one-down")
        Screens.waitUntil("the second line to play") { view.currentState == IPlayer.STATE_STARTED }
        // Index 1 means the second line was chosen after the first one failed.
        assertEquals(1, view.groupValue.getInt("value_service_line_select_index"))
        assertTrue(view.currentUri.toString().endsWith("/media/2/line-one-down.wav"))
        assertEquals(View.GONE, view.cover("cover_unknow_error").visibility)
    }

    @Test
    fun anUnknownVideoShowsTheErrorCover() {
        // An id the server does not know ends in the error cover instead of playback.
        val view = play("no-such-video")
        Screens.waitUntil("the error cover") { view.cover("cover_unknow_error").visibility == View.VISIBLE }
    }
}
