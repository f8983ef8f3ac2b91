package com.cyvano.cet.audio

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.cyvano.cet.screens.Screens
import com.quavalio.audio.PlayManager
import com.quavalio.audio.bean.Song
import com.quavalio.audio.event.RequestUrlEvent
import com.quavalio.audio.event.StatusChangedEvent
import com.quavalio.audio.service.PlayService
import com.quavalio.audio.utils.SongCheckUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer

/** What the audio tests share: PlayService bound as Android binds it, the events the player posts, a clean player after each test. */
object Playback {
    private var service: ServiceController<PlayService>? = null
    private val opened = mutableListOf<ActivityController<out Activity>>()
    val events = Events()

    /** Robolectric hands bindService no binder by itself; this gives it a created PlayService's, as Android would. */
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PlayService::class.java)
        val controller = Robolectric.buildService(PlayService::class.java, intent).create()
        service = controller
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, PlayService::class.java), controller.get().onBind(intent)
        )
        events.clear()
        PlayManager.getInstance().registerStatusEvent(events)
        // Frames come as the app clock moves, as on a device; unpaused, Robolectric moves the clock itself for each
        // frame, so the player's endless cover and window animations would run the clock (and the song) away.
        ShadowChoreographer.setPaused(true)
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    fun song(id: Long) = Song().apply { this.id = id; title = "听力$id" }

    /** Waits for an activity of [type] to be started (from anywhere, the way Android starts them) and gives its intent. */
    fun started(type: Class<out Activity>): Intent {
        var found: Intent? = null
        Screens.waitUntil("${type.simpleName} to start") {
            found = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    /** Waits until [id] is the song playing and the player's start report has come in: the service reports from a
     * thread of its own, and a user's next step comes after the report, not in the same instant. */
    fun awaitPlaying(id: Long) = Screens.waitUntil("song $id to play") {
        PlayManager.getInstance().isPlaying && PlayManager.getInstance().currentSong?.id == id && events.states.lastOrNull() == 3
    }

    /** Releases the player as the stop control does, and closes what the test opened. */
    fun stop() {
        val manager = PlayManager.getInstance()
        manager.release()
        Screens.waitUntil("the player to be released") { manager.service == null }
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        service?.destroy()
        service = null
        manager.unregisterStatusEvent(events)
        manager.setAppBusiness(null)
        SongCheckUtil.getInstance().setCallback(null)
    }

    class Events {
        val states = mutableListOf<Int>()
        var urlRequests = 0

        fun clear() {
            states.clear()
            urlRequests = 0
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onStatusChanged(event: StatusChangedEvent) {
            states += event.state
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onRequestUrl(event: RequestUrlEvent) {
            urlRequests++
        }
    }
}
