package com.example.common_statistics

import android.app.Application
import android.os.Looper
import com.cyvano.cet.server.LibraryHandlers
import com.cyvano.cet.server.StandInServer
import com.example.common_statistics.business.AbleStatManager
import com.example.common_statistics.service.RequestService
import com.lantalio.common.util.utils.ACache
import com.lantalio.net.retrofit.TokenInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
    /** A service for each test: Robolectric drops the looper's posts when a test ends, which would stall a round that
     * one service shared by the tests had running then. The last test's service can still finish its round in this
     * test and pull a record before this one's removes it, posting it again; so the later tests ask for at least one
     * post, and recordIsSentOnceAndCleared, which JUnit runs first, counts them exactly. */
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
        // A record left in the database would go out again with the next one. A start that comes while the first
        // round still runs is skipped; the app's periodic trigger starts the service again, as the await does here.
        add(next)
        await { service.startCommand(0, 2); sent(next) == 1 }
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
        await { sent(mark) >= 1 && sent(next) >= 1 }
    }

    /** The token interceptor that every app client carries: an answer with status 403 comes through to its caller as
     * it was, and is recorded as a token action (url and access token) that goes out with the next round. This app
     * opens no login screen for it, so no jump is marked and later 403s are recorded too. */
    @Test
    fun forbiddenAnswerIsRecordedAsATokenAction() {
        StandInServer.start()
        val token = UUID.randomUUID().toString()
        val forbidden = """{"status":"403","msg":"token expired"}"""
        val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor()).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(forbidden.toResponseBody("application/json".toMediaType())).build()
        }.build()
        val call = Request.Builder().url("https://cet.example/user/info").header("access-token", token).build()
        assertEquals(forbidden, client.newCall(call).execute().body!!.string())
        fun recorded() = synchronized(LibraryHandlers) {
            LibraryHandlers.collected.count { (path, fields) -> path == "/public/collect" && fields.values.any { token in it && "token_interceptor" in it && "/user/info" in it } }
        }
        await { service.startCommand(0, 1); recorded() >= 1 }
        assertFalse(ACache.getBoolean("_is_jump", false))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
