// Stand-in server, media part: the live service's line lists for a video or voice id (app-commserv-live
// getLineListNew, kaoyan and student forms) and the media files they point at. Each file is a short WAV that this
// server makes itself (8 kHz, 8-bit mono, a plain tone) whose header states its length. Known ids are the videos
// of media-seed.json beside this file and the word voices "voice-<wordId>"; any other id is answered with an error.
package com.cyvano.cet.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.File

object MediaHandlers {
    private const val RATE = 8000
    private var seed: JsonObject? = null

    private fun seed(): JsonObject = seed ?: JsonParser.parseString(
        File(System.getProperty("cet.media.seed", "stubs/server/media-seed.json")).readText()
    ).asJsonObject.also { seed = it }

    /** Seconds of media for [id], or null when the server doesn't know it. */
    @Synchronized
    fun seconds(id: String): Int? = when {
        id.startsWith("voice-") && id.length > 6 -> 1
        else -> seed().getAsJsonObject("videos").get(id)?.asJsonObject?.get("seconds")?.asInt
    }

    /** The answer for [path], or null when it is not a media path. */
    fun answer(path: String, params: Map<String, String>): MockResponse? = when {
        path.endsWith("/live/getLineListNew") -> {
            val id = params["videoId"] ?: ""
            if (seconds(id) == null) StandInServer.shanghai(null, status = "-1", msg = "视频不存在")
            else StandInServer.shanghai(JsonObject().apply {
                addProperty("uuid", id)
                add("lines", com.google.gson.JsonArray().apply {
                    listOf("1" to "线路一", "2" to "线路二").forEachIndexed { i, (lineId, name) ->
                        add(JsonObject().apply {
                            addProperty("lineID", lineId)
                            addProperty("lineName", name)
                            addProperty("lineDefault", i == 0)
                            addProperty("lineUrl", "${StandInServer.start()}/media/$lineId/$id.wav")
                            addProperty("audioUrl", "${StandInServer.start()}/media/$lineId/$id.wav")
                            addProperty("mediaType", if (id.startsWith("voice-")) 2 else 1)
                        })
                    }
                })
            })
        }
        path.startsWith("/media/") && path.endsWith(".wav") ->
            seconds(path.substringAfterLast('/').removeSuffix(".wav"))
                ?.let { MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wav(it))) }
                ?: MockResponse().setResponseCode(404)
        else -> null
    }

    /** A WAV file of [seconds] of a 400 Hz square tone. */
    private fun wav(seconds: Int): ByteArray {
        val data = ByteArray(RATE * seconds) { if ((it / (RATE / 800)) % 2 == 0) 0x60 else 0xa0.toByte() }
        fun le(v: Int, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
        return "RIFF".toByteArray() + le(36 + data.size, 4) + "WAVEfmt ".toByteArray() + le(16, 4) + le(1, 2) +
            le(1, 2) + le(RATE, 4) + le(RATE, 4) + le(1, 2) + le(8, 2) + "data".toByteArray() + le(data.size, 4) + data
    }
}
