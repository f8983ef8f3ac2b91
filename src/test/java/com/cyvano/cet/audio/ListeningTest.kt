package com.cyvano.cet.audio

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cyvano.cet.activity.ListeningActivity
import com.cyvano.cet.activity.MySongCheckCallback
import com.cyvano.cet.audio.Playback.awaitPlaying
import com.cyvano.cet.audio.Playback.events
import com.cyvano.cet.audio.Playback.song
import com.cyvano.cet.screens.Screens
import com.cyvano.cet.server.StandInServer
import com.quavalio.audio.PlayManager
import com.quavalio.audio.R
import com.quavalio.audio.bean.Song
import com.quavalio.audio.business.callback.AppBusiness
import com.quavalio.audio.business.ui.AudioPlayActivity
import com.quavalio.audio.business.ui.PermissionDialogActivity
import com.quavalio.audio.business.ui.ScreenActivity
import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager
import com.quavalio.audio.callback.ArtistAlbumCallback
import com.quavalio.audio.callback.ProgressCallback
import com.quavalio.audio.callback.SongCheckCallback
import com.quavalio.audio.callback.UrlCallback
import com.quavalio.audio.utils.SongCheckUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListeningTest {
    /**
     * A getter rather than a stored value, so the application is read on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter: the PlayManager singleton is fetched on every access.
     */
    private val manager get() = PlayManager.getInstance()

    @Before
    fun setUp() {
        // start() also returns the server's base address, which the tests reuse to build expected
        // media paths.
        StandInServer.start()
        // Overlays are allowed so the player's float window needs no permission; only the
        // float-window test turns this off to reach the permission dialog.
        ShadowSettings.setCanDrawOverlays(true)
        Playback.start()
    }

    @After
    fun tearDown() = Playback.stop()

    /** ListeningActivity's button: its track's line comes from the server and plays. */
    private fun playListening(): ListeningActivity {
        // Clicking the activity's button makes it request its track's line and play it.
        // awaitPlaying holds until track 27529365 is current, playing and last reported as
        // started.
        val activity = Playback.open(ListeningActivity::class.java)
        activity.findViewById<View>(com.cyvano.cet.R.id.btn).performClick()
        awaitPlaying(27529365L)
        return activity
    }

    @Test
    fun listeningPlaysItsTrackFromTheLineServerWithProgress() {
        playListening()
        // The played path must be the server's /media/1/ address for that track id.
        assertEquals("${StandInServer.start()}/media/1/27529365.wav", manager.currentSong.path)
        var position = -1L
        // Keeps only the latest reported position, in milliseconds.
        manager.registerProgressCallback(ProgressCallback { progress, _, _ -> position = progress })
        Screens.idleFor(2_500)
        // After 2 500 ms of app clock the position should be near 2 500; the range 1 500 to 3 000
        // leaves slack for start-up and callback timing.
        assertTrue("progress $position", position in 1_500..3_000)
    }

    @Test
    fun aClosedListeningScreenIsNoLongerToldOfThePlayer() {
        val screen = Robolectric.buildActivity(ListeningActivity::class.java).setup()
        screen.get().findViewById<View>(com.cyvano.cet.R.id.btn).performClick()
        awaitPlaying(27529365L)
        screen.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(screen.get()))
    }

    @Test
    fun pauseResumeAndSeek() {
        playListening()
        // the player's own "started" report clears a user pause, so pause only after it has come in
        Screens.waitUntil("the start to be reported") { 3 in events.states }
        manager.pauseByUser()
        Screens.waitUntil("the pause") { manager.isPaused }
        assertTrue(manager.isPausedByUser)
        // With the player paused by the user, playOrPause resumes the same track.
        manager.playOrPause()
        awaitPlaying(27529365L)
        manager.seekTo(20_000)
        // Waits for state 8 together with playing again before the position is checked against the
        // 20 000 ms target.
        Screens.waitUntil("the seek") { 8 in events.states && manager.isPlaying }
        assertTrue(manager.currentPosition >= 20_000)
    }

    @Test
    fun theQueueMovesOnAtTheEndOfASongWrapsAroundOnNextAndPreviousAndStopsAfterTheLastSong() {
        playListening()
        // The queue replaces the listening track; playOrPause then starts its first song, 101.
        manager.setPlayQueue(listOf(song(101), song(102), song(103)))
        manager.playOrPause()
        awaitPlaying(101)
        // Five seconds of clock let 101 reach its end, so the queue moves on to 102 by itself.
        Screens.idleFor(5_000)
        awaitPlaying(102)
        manager.previous()
        awaitPlaying(101)
        // previous on the first song wraps to the last one, 103.
        manager.previous()
        awaitPlaying(103)
        // next on the last song wraps to the first one, 101.
        manager.next()
        awaitPlaying(101)
        manager.previous()
        awaitPlaying(103)
        // Clearing the events means state 6 can only come from the end of 103, not from an earlier
        // song.
        events.clear()
        Screens.idleFor(5_000)
        Screens.waitUntil("the last song to end") { 6 in events.states }
        assertFalse(manager.isPlaying)
        // At the natural end of the last song the player stops on 103 instead of wrapping to 101.
        assertEquals(103L, manager.currentSong.id)
    }

    @Test
    fun aTrackWhoseLineRequestFailsDoesNotPlay() {
        val activity = Playback.open(ListeningActivity::class.java)
        // MySongCheckCallback is what asks the server for the line of song 999, which the test
        // expects to fail.
        manager.setSongCheckCallback(MySongCheckCallback(activity))
        manager.setPlayQueue(listOf(song(999)))
        manager.playOrPause()
        Screens.waitUntil("the line request") { events.urlRequests > 0 }
        // 40 rounds of 50 ms of app clock plus 25 ms of real time give a late answer about 2 s of
        // clock and 1 s of real time to show up.
        repeat(40) { Screens.idleFor(50); Thread.sleep(25) }
        assertFalse(manager.isPlaying)
        assertTrue(manager.currentSong.path.isNullOrEmpty())
        assertFalse(1 in events.states)
    }

    @Test
    fun aSongWithAPathPlaysWithNoCheckCallbackSet() {
        // The path is set on the song itself and no check callback is registered, so the song
        // plays without a line request.
        manager.setPlayQueue(listOf(song(105).apply { path = "${StandInServer.start()}/media/1/voice-105.wav" }))
        manager.playOrPause()
        awaitPlaying(105)
    }

    @Test
    fun songCheckSkipsDisabledSongsAndVipSongsForOthers() {
        // Songs 1 to 4. Song 3 (index 2) is VIP, song 2 is disabled, and the user is not VIP.
        val songs = (1L..4L).map { song(it) }
        songs[2].isVip = 1
        SongCheckUtil.getInstance().setCallback(object : SongCheckCallback {
            override fun disablePlay(song: Song) = song.id == 2L
            override fun isVip() = false
            override fun requestUrl(song: Song, callback: UrlCallback) {}
            override fun requestArtistAlbum(song: Song, callback: ArtistAlbumCallback) {}
        })
        val check = SongCheckUtil.getInstance()
        // From 1, the next playable song skips disabled 2 and VIP 3 and lands on 4.
        assertEquals(4L, check.findNextFreeToPlay(songs[0], songs)!!.id)
        // From 4, the previous playable song skips 3 and 2 and lands on 1.
        assertEquals(1L, check.findPreviousFreeToPlay(songs[3], songs)!!.id)
        // From the last song the search wraps around to 1.
        assertEquals(1L, check.findNextFreeToPlay(songs[3], songs)!!.id)
        // A disabled song checks to null.
        assertNull(check.checkSong(songs[1], songs))
    }

    @Test
    fun previewStopsAnUnpaidSongAtTheLimit() {
        // Every media file Robolectric prepares reports a 2 000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_000, 0) }
        // No song counts as bought, so the VIP song below is limited to a preview.
        manager.setAppBusiness(object : AppBusiness() {
            override fun isBuySong(song: Song) = false
        })
        val activity = playListening()
        val preview = song(104).apply { isVip = 1; playType = 2; duration = 120_000 }
        manager.setSongCheckCallback(MySongCheckCallback(activity))
        manager.setPlayQueue(listOf(preview))
        manager.playOrPause()
        awaitPlaying(104)
        // The seek to 95 000 ms is expected to reach the preview limit. The test then waits for
        // states -100 and 4, and for the player to be stopped within 1 000 ms of the start.
        manager.seekTo(95_000)
        Screens.waitUntil("the preview limit") { -100 in events.states && 4 in events.states }
        Screens.waitUntil("the return to the start") { !manager.isPlaying && manager.currentPosition < 1_000 }
        // The toast the app shows at the end of the preview.
        assertEquals("试听结束，订阅专栏学习全部内容", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notificationShowsTheTrackAndItsToggleDrivesThePlayer() {
        playListening()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        Screens.waitUntil("the player notification") { notifications.getNotification(1) != null }
        // Applying the RemoteViews into a FrameLayout inflates real views whose buttons can be
        // clicked.
        val views = notifications.getNotification(1).contentView.apply(app, FrameLayout(app))
        assertEquals("name", views.findViewById<TextView>(R.id.text_view_name).text.toString())
        views.findViewById<View>(R.id.button_play_toggle).performClick()
        Screens.waitUntil("the toggle to pause") { manager.isPaused }
        views.findViewById<View>(R.id.button_close).performClick()
        // Closing from the notification releases the player, as Playback.stop waits for.
        Screens.waitUntil("the close to release") { manager.service == null }
    }

    @Test
    fun floatWindowAsksForOverlayThenShowsThePlayerWindow() {
        // Without overlay permission, playing asks for it through PermissionDialogActivity.
        ShadowSettings.setCanDrawOverlays(false)
        playListening()
        val ask = Playback.started(PermissionDialogActivity::class.java)
        val dialog = Playback.open(PermissionDialogActivity::class.java, ask)
        dialog.findViewById<View>(R.id.btn_pos).performClick()
        // The confirm button starts the settings screen for a result. The test grants the
        // permission and then delivers RESULT_OK as if the user came back from it.
        val settings = shadowOf(dialog).nextStartedActivityForResult
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(dialog).receiveResult(settings.intent, android.app.Activity.RESULT_OK, null)
        Screens.waitUntil("the float window") { FloatWindowManager.getInstance().floatWindowLayout.parent != null }
        // Tapping the float window's progress view opens the full player screen, which the next
        // line waits for.
        FloatWindowManager.getInstance().floatWindowLayout.findViewById<View>(R.id.progress).performClick()
        Playback.started(AudioPlayActivity::class.java)
    }

    @Test
    fun playerScreenShowsTheTrackAndDrivesPlayback() {
        playListening()
        val screen = Playback.open(AudioPlayActivity::class.java)
        // Idling 1.5 s lets the screen update its title and move the seek bar above zero.
        Screens.idleFor(1_500)
        assertEquals("name", screen.findViewById<TextView>(R.id.playing_music_title).text.toString())
        assertTrue(screen.findViewById<SeekBar>(R.id.playing_music_seek_bar).progress > 0)
        screen.findViewById<View>(R.id.playing_music_play_pause).performClick()
        Screens.waitUntil("the pause") { manager.isPaused }
    }

    @Test
    fun lockScreenOpensWhenTheScreenTurnsOnAndPausesPlayback() {
        playListening()
        // Turning the screen on while playing makes the player start its lock screen, which is
        // opened from the captured intent.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        val lock = Playback.open(ScreenActivity::class.java, Playback.started(ScreenActivity::class.java))
        assertEquals("name", lock.findViewById<TextView>(R.id.lock_music_name).text.toString())
        lock.findViewById<View>(R.id.lock_music_play).performClick()
        Screens.waitUntil("the pause") { manager.isPaused }
    }
}
