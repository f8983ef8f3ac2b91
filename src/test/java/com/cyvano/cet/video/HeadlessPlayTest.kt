/*
 * Plays server files on an IjkPlayer that has no view attached, and records every event code its
 * listener reports. One test checks the 12-second duration, the prepare and buffering events, and
 * that the position tracks the clock through a pause. The other checks that a missing file puts
 * the player in its error state.
 */
package com.cyvano.cet.video

import android.net.Uri
import com.cyvano.cet.screens.Screens
import com.cyvano.cet.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.danmaku.ijk.media.example.player.IPlayer
import tv.danmaku.ijk.media.example.player.playerImpl.IjkPlayer

/** Headless play (the word voice of WordTrainingActivity): IjkPlayer plays a server file to its end. */
@RunWith(RobolectricTestRunner::class)
class HeadlessPlayTest {
    /**
     * Every event code the listener reports, in the order they arrive.
     */
    private val events = mutableListOf<Int>()
    private val player = IjkPlayer(RuntimeEnvironment.getApplication()).apply {
        setVideoEventListener(IPlayer.VideoEventListener { event, _ -> events += event })
    }

    @Test
    fun playsPausesAndCompletesOverTheFilesLength() {
        player.setDataSource(Uri.parse("${StandInServer.start()}/media/1/guide-video-1.wav"), false, false)
        player.start()
        Screens.waitUntil("playing") { player.currentState == IPlayer.STATE_STARTED }
        // The file lasts 12 s; the duration is known once play has started.
        assertEquals(12_000L, player.duration)
        assertTrue(events.containsAll(listOf(IPlayer.STATE_PREPARING, IPlayer.ACTION_BUFFERING_START,
            IPlayer.ACTION_BUFFERING_END, IPlayer.STATE_PREPARED)))

        Screens.idleFor(4_000)
        val at = player.currentPosition
        // After 4 s of idle the position should sit between 4,000 and 4,200 ms.
        assertTrue("position $at", at in 4_000..4_200)
        player.pause()
        Screens.idleFor(3_000)
        // The position stays put for the whole 3 s pause.
        assertEquals(at, player.currentPosition)

        player.start()
        // The 4 s played before the pause plus 8.1 s now passes 12 s, so the file must have ended.
        Screens.idleFor(8_100)
        assertEquals(IPlayer.STATE_PLAYBACK_COMPLETE, player.currentState)
    }

    @Test
    fun aFileTheServerDoesNotHaveEndsInAnError() {
        player.setDataSource(Uri.parse("${StandInServer.start()}/media/1/no-such-video.wav"), false, false)
        player.start()
        // A path the server does not serve ends in the error state.
        Screens.waitUntil("the error") { player.currentState == IPlayer.STATE_ERROR }
    }
}
