package com.example.common_statistics

import android.app.Application
import android.os.Looper
import com.cyvano.cet.server.LibraryHandlers
import com.cyvano.cet.server.StandInServer
import com.example.common_statistics.business.AbleStatManager
import com.example.common_statistics.service.RequestService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TreeMap
import java.util.UUID

/** A record added for sending now is posted once to the collector by RequestService and removed from the
 * statistics database, so the next round does not send it again; while the collector is down it stays there and
 * goes out on the next round. */
@RunWith(RobolectricTestRunner::class)
class StatisticsUploadTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val service by lazy { Robolectric.buildService(RequestService::class.java).create() }

    /** Lets the main looper's clock run (the service spaces its sends by delayed posts) until [done] holds. */
    private fun await(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("not done in 10 s of waiting")
    }

    private fun sent(mark: String) = synchronized(LibraryHandlers) { LibraryHandlers.collected.count { it.second["mark"] == mark } }

    /** Adds a record as the app's callers do and runs the service start it asks for, as Android would. */
    private fun add(mark: String) {
        AbleStatManager.getInstance().add("ali", TreeMap(mapOf("mark" to mark)), true)
        await { shadowOf(app).peekNextStartedService() != null }
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
    }

    /** Lets a round of the service run for [ms] of the main looper's clock. */
    private fun run(ms: Int) = repeat(ms / 100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(25) }

    @Test
    fun recordIsSentOnceAndCleared() {
        StandInServer.start()
        val (mark, next) = UUID.randomUUID().toString() to UUID.randomUUID().toString()
        add(mark)
        await { sent(mark) == 1 }
        // A record left in the database would go out again with the next one.
        add(next)
        await { sent(next) == 1 }
        assertEquals(1, sent(mark))
    }

    @Test
    fun recordIsKeptWhenTheSendFailsAndSentLater() {
        StandInServer.start()
        val (mark, next) = UUID.randomUUID().toString() to UUID.randomUUID().toString()
        StandInServer.stop()
        try {
            add(mark)
            run(15_000)
            assertEquals(0, sent(mark))
        } finally {
            StandInServer.start()
        }
        add(next)
        await { sent(mark) == 1 && sent(next) == 1 }
    }
}
