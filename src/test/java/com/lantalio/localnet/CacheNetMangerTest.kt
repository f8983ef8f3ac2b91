/*
 * Checks CacheNetManger's request cache against StandInServer. lines posts a line-list request for
 * a voice through a new cache instance and waits on the main thread for its callback. askTwice
 * asks once with the server up and once with it down. With these helpers the tests show three
 * things: a fresh cached answer comes back without the server, a stale one goes to the server and
 * fails, and an unreadable cached entry fails and is reported to the collector.
 */
package com.lantalio.localnet

import com.cyvano.cet.repository.awaitMain
import com.cyvano.cet.server.LibraryHandlers
import com.cyvano.cet.server.StandInServer
import com.lantalio.localnet.acache.LocalCache
import com.lantalio.localnet.acache.CacheModeData
import com.lantalio.localnet.acache.CacheNetManger
import com.lantalio.net.DefaultJson
import com.lantalio.net.IpUtil
import com.lantalio.net.JsonCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

/** The request cache: an answer is kept in the (SQLCipher-opened) greenDAO table and served while fresh. */
@RunWith(RobolectricTestRunner::class)
class CacheNetMangerTest {
    /** Asks for a voice's line list through a new cache instance; "ok <status>" or "failed". */
    private fun lines(mode: CacheModeData, voice: String): String {
        var answer: String? = null
        val params = TreeMap(mapOf("videoId" to voice))
        // The unreadable-entry test rebuilds the cache key from the same address, path and params,
        // so asks with the same voice meet the same entry.
        CacheNetManger.getCacheInstance(DefaultJson::class.java).setCachePostMode<DefaultJson>(mode, IpUtil.SERVER_APP_STUDENT,
            "/app-commserv-live/kaoyan/live/getLineListNew", false, params, null,
            object : JsonCallback<DefaultJson>(DefaultJson::class.java) {
                override fun onSuccess(result: String, json: DefaultJson) { answer = "ok ${json.status}" }
                override fun onFailure(msg: String) { answer = "failed" }
            })
        // The callback arrives on the main looper, so awaitMain runs it until an answer is set.
        awaitMain { answer != null }
        return answer!!
    }

    /** Asks once with the server up, then again with it down. */
    private fun askTwice(mode: CacheModeData, voice: String): List<String> {
        StandInServer.start()
        val first = lines(mode, voice)
        StandInServer.stop()
        try {
            Thread.sleep(20)
            return listOf(first, lines(mode, voice))
        } finally {
            // Restarted even if an ask throws, so later tests find the server running.
            StandInServer.start()
        }
    }

    @Test
    fun freshAnswerComesFromTheCacheWithoutTheServer() {
        // With an hour of freshness, the second ask, made while the server is down, still returns
        // ok 200 from the cache.
        assertEquals(listOf("ok 200", "ok 200"), askTwice(CacheModeData(CacheNetManger.TIME_HOUR), "voice-cache-1"))
    }

    @Test
    fun unreadableCachedAnswerFailsAndIsReported() {
        StandInServer.start()
        val mode = CacheModeData(CacheNetManger.TIME_HOUR)
        // Writes text that is not JSON under the key the request will look up.
        LocalCache.putdata(LocalCache.getMoudleVaule(IpUtil.SERVER_APP_STUDENT + "/app-commserv-live/kaoyan/live/getLineListNew",
            TreeMap(mapOf("videoId" to "voice-cache-3"))), mode, "{not json")
        assertEquals("failed", lines(mode, "voice-cache-3"))
        // The parse failure reaches the collector as a record whose module is localcache.
        awaitMain { synchronized(LibraryHandlers) { LibraryHandlers.collected.any { it.second["module"] == "localcache" } } }
    }

    @Test
    fun staleAnswerGoesBackToTheServer() {
        // A freshness of 5, far below TIME_HOUR, no longer serves the first answer, so the second
        // ask goes to the stopped server and fails.
        assertEquals(listOf("ok 200", "failed"), askTwice(CacheModeData(5), "voice-cache-2"))
    }
}
