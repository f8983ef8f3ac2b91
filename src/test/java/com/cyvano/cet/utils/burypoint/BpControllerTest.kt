package com.cyvano.cet.utils.burypoint

import android.os.Looper
import com.cyvano.cet.MainApplication
import com.cyvano.cet.repository.awaitMain
import com.cyvano.cet.server.StandInServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Pay bury points wait in their cache file; the tenth sends them all, and the file is cleared only after a send
 * the server took. */
@RunWith(RobolectricTestRunner::class)
class BpControllerTest {
    private val file get() = File(MainApplication.application.filesDir, "bury_point/Bp_CET_PAY")

    /** Records in the cache file; -1 while it is being rewritten. */
    private fun cached() = runCatching { if (file.exists()) Gson().fromJson(file.readText(), BpBaseBean::class.java).data!!.size else 0 }
        .getOrDefault(-1)

    /** Bury points the server has taken for [channel], from every test in this sandbox (the app's screens send some too):
     * a test counts from the number it finds at its start. */
    private fun sent(channel: String) = synchronized(StandInServer) { StandInServer.buryPoints.count { it["channel"]?.asString == channel } }

    /** Adds pay clicks one at a time, as a user makes them (each add rewrites the whole file). */
    private fun add(channel: String, times: Int) = repeat(times) { i ->
        val before = cached()
        BpController.addBpData(channel, "1")
        awaitMain { cached() > before || (i == times - 1 && !file.exists()) }
    }

    @Test
    fun tenthRecordSendsTheCacheOnceAndClearsIt() {
        StandInServer.start()
        val before = sent("3")
        add("3", 10)
        awaitMain { !file.exists() && sent("3") == before + 10 }
    }

    @Test
    fun clicksAddedAtOnceAreAllKept() {
        repeat(9) { BpController.addBpData("5", "1") }
        awaitMain { cached() == 9 }
    }

    @Test
    fun aClickAddedWhileTheCacheIsSentStaysForTheNextSend() {
        StandInServer.start()
        val before = sent("2")
        add("2", 5)
        BpController.traverseFileTree(BpModule.CET_PAY)
        BpController.addBpData("2", "1")
        awaitMain { sent("2") == before + 5 && cached() == 1 }
    }

    @Test
    fun cacheIsKeptWhenTheSendFails() {
        StandInServer.start()
        val before = sent("4")
        StandInServer.stop()
        try {
            add("4", 10)
            repeat(60) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
            assertEquals(10, cached())
        } finally {
            StandInServer.start()
        }
        add("4", 1)
        awaitMain { !file.exists() && sent("4") == before + 11 }
    }
}
