package com.lantalio.net

import com.cyvano.cet.repository.awaitMain
import com.cyvano.cet.server.StandInServer
import com.lantalio.net.domainpath.AppCommservLiveDomain
import com.lantalio.net.retrofit.RetrofitSenderV2
import com.lantalio.net.retrofit.sendPost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

/** RetrofitSenderV2 (GET) and RetrofitSenderV3 (POST) send a domain path to its host, here the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DomainPathSendTest {
    private val lines = AppCommservLiveDomain.MeetCoursePath("/app-commserv-live/kaoyan/live/getLineListNew")

    private fun callback(answers: MutableList<String>) = object : JsonCallback<DefaultJson>(DefaultJson::class.java) {
        override fun onSuccess(result: String, json: DefaultJson) { answers += json.status }
        override fun onFailure(msg: String) { answers += "failed" }
    }

    @Test
    fun v2GetAndV3PostReachTheLiveHost() {
        StandInServer.start()
        val answers = mutableListOf<String>()
        RetrofitSenderV2.sendGet(lines, false, false, TreeMap(mapOf("videoId" to "voice-1")), null, callback(answers))
        awaitMain { answers.size == 1 }
        sendPost(lines, fieldMap = TreeMap(mapOf("videoId" to "unknown")), callback = callback(answers))
        awaitMain { answers.size == 2 }
        // The GET with videoId voice-1 must get status 200 and the POST with unknown must get -1;
        // a failed request would show up as "failed" instead.
        assertEquals(listOf("200", "-1"), answers)
    }
}
