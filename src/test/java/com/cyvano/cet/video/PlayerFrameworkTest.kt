/*
 * Exercises the player library's shared pieces one test at a time: the waterfall list that moves
 * its single player to the item scrolled into view, the shared player moved between containers,
 * the 360° view and its modes, and the cover shown when the network drops. setUp signs out and
 * reports a connected Wi-Fi network before each test. connect changes what the shadow
 * ConnectivityManager reports and broadcasts the change, so the no-network test can drop and
 * restore the connection mid-play. All media come from the server's /media/1/ path.
 */
package com.cyvano.cet.video

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asha.vrlib.MDVRLibrary
import com.cyvano.cet.R
import com.cyvano.cet.screens.Screens
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.learning.VideoPlayActivity
import com.ralnoto.ijkwaterfall.WaterFlowInfo
import com.ralnoto.ijkwaterfall.WaterFlowVideoFragment
import org.junit.Assert.assertEquals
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
import tv.danmaku.ijk.media.example.assist.AssistPlayerManager
import tv.danmaku.ijk.media.example.player.IPlayer
import tv.danmaku.ijk.media.example.ui.cover.BaseCover
import tv.danmaku.ijk.media.example.widget.ARVideoView
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView

/** The framework's other public jobs: the waterfall list, the shared player, the 360° view and the no-network cover. */
@RunWith(RobolectricTestRunner::class)
class PlayerFrameworkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Screens.signedOut()
        // Each test starts connected, so the network state one test left behind does not carry
        // into the next.
        connect(ConnectivityManager.TYPE_WIFI)
    }

    private fun connect(type: Int?) {
        // A null type makes let give null, which clears the active network; any other type reports
        // that network as connected.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
        // The broadcast lets the receivers pick up the change, and the short idle delivers it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Screens.idleFor(100)
    }

    private fun media(id: String) = Uri.parse("${StandInServer.start()}/media/1/$id.wav")

    @Test
    fun theWaterfallPlaysTheItemThatScrollingBringsIntoView() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = WaterFlowVideoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val ids = listOf("101", "102", "103", "104")
        fragment.setData(ArrayList(ids.map { id ->
            WaterFlowInfo().apply { title = "听力 $id"; videoUri = media(id); isService = true }
        }))
        // setDetaultPlayPosition(0) starts play at the first item, so its URI is the one expected
        // first.
        fragment.setDetaultPlayPosition(0)
        // The fragment holds one video view that moves from item to item.
        val player = fragment.ijkPlayerVideoView
        Screens.waitUntil("the first item to play") { player.currentState == IPlayer.STATE_STARTED }
        assertEquals(media("101"), player.currentUri)

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.layout_fragment_ijk_water_flow_recycleview)
        // Scrolling two item heights brings a later item into view, and that item should take over
        // play.
        list.smoothScrollBy(0, list.getChildAt(0).height * 2)
        Screens.waitUntil("the scrolled-to item to play") { player.currentState == IPlayer.STATE_STARTED && player.currentUri != media("101") }
        // The first completely visible position decides which item plays, and the player must sit
        // in that item's container.
        val shown = (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        assertEquals(media(ids[shown]), player.currentUri)
        val container = list.findViewHolderForAdapterPosition(shown)!!.itemView.findViewById<View>(R.id.item_ijk_water_flow_container)
        assertSame(container, player.parent)

        // When the shown item ends, play moves on to the item below, and the player moves into
        // that item's container.
        Screens.waitUntil("the next item after the end") { player.currentUri == media(ids[shown + 1]) && player.currentState == IPlayer.STATE_STARTED }
        assertSame(list.findViewHolderForAdapterPosition(shown + 1)!!.itemView.findViewById<View>(R.id.item_ijk_water_flow_container), player.parent)
    }

    @Test
    fun theSharedPlayerKeepsPlayingWhenItMovesToAnotherContainer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = FrameLayout(activity)
        val fullScreen = FrameLayout(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(list); addView(fullScreen) })
        val events = mutableListOf<Int>()
        // The listener is set before the player is created, so the first started event is
        // recorded.
        AssistPlayerManager.get().setVideoEventListener(IPlayer.VideoEventListener { code, _ -> events += code })
        AssistPlayerManager.get().createRelationAssistPlayer(activity, IjkPlayerVideoView::class.java)
        val player = AssistPlayerManager.get().getAssistPlayer<IjkPlayerVideoView>()
        // The player starts out in the list container and moves to fullScreen later.
        AssistPlayerManager.get().attatchAssistPlayer(list)
        player.setVideoUri(media("guide-video-1"), true, false)
        player.start()
        Screens.waitUntil("the shared player to play") { player.currentState == IPlayer.STATE_STARTED }
        assertTrue(IPlayer.STATE_STARTED in events)
        Screens.idleFor(2_000)
        val before = player.currentPosition

        // Moving the player must not stop it: it stays started in the new parent.
        AssistPlayerManager.get().attatchAssistPlayer(fullScreen)
        assertSame(fullScreen, player.parent)
        assertEquals(IPlayer.STATE_STARTED, player.currentState)
        Screens.idleFor(1_000)
        // Over 1,000 ms of idle the position should advance by 950 to 1,100 ms.
        assertTrue("from $before to ${player.currentPosition}", player.currentPosition - before in 950..1_100)

        // Detaching stops play and clears the attached flag.
        AssistPlayerManager.get().detatchAssistPlayer()
        assertEquals(false, AssistPlayerManager.get().assistPlayerIsAttatch)
        assertTrue(player.currentState != IPlayer.STATE_STARTED)
        AssistPlayerManager.get().destoryAssistVideoView()
    }

    @Test
    fun theArViewPlaysOnTheVrLibraryAndSwitchesToGlasses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ARVideoView(activity).also { activity.setContentView(it) }
        var clicks = 0
        view.setOnClickListener { clicks++ }
        view.setVideoUri(media("guide-video-1"), false, false)
        view.start()
        Screens.waitUntil("the 360° video to play") { view.currentState == IPlayer.STATE_STARTED }
        assertEquals(12_000L, view.duration)

        // One change of display mode gives glass mode; one change of projection mode leaves the
        // projection flag false.
        view.changeArDisplayMode()
        assertEquals(MDVRLibrary.DISPLAY_MODE_GLASS, view.arDisplayMode)
        view.changeProjectionMode()
        assertEquals(false, view.isArProjectionMode)

        // Touches go to the render view, yet the click has to reach the listener set on the
        // ARVideoView.
        val render = view.render.renderView
        val now = SystemClock.uptimeMillis()
        render.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // A down and an up 50 ms apart at the same point make one tap, which should count as one
        // click.
        render.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        Screens.idleFor(500)
        assertEquals(1, clicks)
        view.destroy()
    }

    @Test
    fun losingTheNetworkMidPlayShowsTheNoNetworkCoverAndItsReturnResumes() {
        // VideoPlayActivity plays the id from this extra as soon as it starts.
        val intent = Intent(app, VideoPlayActivity::class.java).putExtra("video_id", "guide-video-1")
        val view = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
            .findViewById<IjkPlayerVideoView>(R.id.video_view)
        // The no-network cover is the receiver registered under "cover_net_error".
        val cover = view.receiverGroup.getReceiver<BaseCover>("cover_net_error").coverView
        Screens.waitUntil("the video to play") { view.currentState == IPlayer.STATE_STARTED }

        connect(null)
        // The seek after the drop needs the network, so the cover shows and play stops.
        view.seekTo(6_000)
        Screens.idleFor(100)
        assertEquals(View.VISIBLE, cover.visibility)
        assertTrue(view.currentState != IPlayer.STATE_STARTED)

        connect(ConnectivityManager.TYPE_WIFI)
        // Getting the network back hides the cover, and play resumes at or past the 6,000 ms it
        // was seeked to.
        assertEquals(View.GONE, cover.visibility)
        Screens.waitUntil("play to resume") { view.currentState == IPlayer.STATE_STARTED }
        assertTrue(view.currentPosition >= 6_000)
    }
}
