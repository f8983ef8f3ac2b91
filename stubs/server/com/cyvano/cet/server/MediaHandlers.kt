// Stand-in server, media part: the live service's line lists for a video or voice id (app-commserv-live
// getLineListNew, kaoyan and student forms), the address of another line (changeLineNew), a video's subtitle list
// (listVideoSubtitleInfos) and the files they point at. Each media file is a short WAV that this server makes itself
// (8 kHz, 8-bit mono, a plain tone) whose header states its length, whatever extension the path gives; a line that a
// video's seed entry lists under "brokenLines" answers 404. A subtitle file is the SRT made from the video's seed
// "subtitles" cues (seconds). Known ids are the videos of media-seed.json beside this file and the word voices
// "voice-<wordId>"; any other id is answered with status "-1", which the app's callbacks take as a failure.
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
        else -> video(id)?.get("seconds")?.asInt
    }

    @Synchronized
    private fun video(id: String): JsonObject? = seed().getAsJsonObject("videos").get(id)?.asJsonObject

    private fun lineUrl(lineId: String, id: String) = "${StandInServer.start()}/media/$lineId/$id.wav"

    /** The media file of [id] on line [lineId], or null when the id is unknown or the line is broken for it. */
    private fun media(lineId: String, id: String): ByteArray? = seconds(id)?.takeIf {
        video(id)?.getAsJsonArray("brokenLines")?.any { it.asString == lineId } != true
    }?.let { wav(it) }

    /** The SRT file of [id]'s seed cues. */
    private fun srt(id: String): String? = video(id)?.getAsJsonArray("subtitles")?.mapIndexed { i, cue ->
        val c = cue.asJsonObject
        fun time(s: Double) = (s * 1000).toLong().let {
            String.format("%02d:%02d:%02d,%03d", it / 3_600_000, it / 60_000 % 60, it / 1000 % 60, it % 1000)
        }
        "${i + 1}\n${time(c["from"].asDouble)} --> ${time(c["to"].asDouble)}\n${c["text"].asString}\n"
    }?.joinToString("\n")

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
                            addProperty("lineUrl", lineUrl(lineId, id))
                            addProperty("audioUrl", lineUrl(lineId, id))
                            addProperty("mediaType", if (id.startsWith("voice-")) 2 else 1)
                        })
                    }
                })
            })
        }
        path.endsWith("/live/changeLineNew") -> {
            val id = params["videoId"] ?: ""
            val lineId = params["lineId"] ?: ""
            if (seconds(id) == null || lineId !in listOf("1", "2")) StandInServer.shanghai(null, status = "-1", msg = "线路不存在")
            else StandInServer.shanghai(lineUrl(lineId, id))
        }
        path == "/appstudent/common/videorelevant/listVideoSubtitleInfos" -> {
            val id = params["videoId"] ?: ""
            if (video(id) == null) StandInServer.shanghai(null, status = "-1", msg = "视频不存在")
            else StandInServer.shanghai(if (srt(id) == null) emptyList() else
                listOf(mapOf("language" to 1, "path" to "${StandInServer.start()}/subtitles/$id.srt")))
        }
        path.startsWith("/subtitles/") -> srt(path.substringAfterLast('/').removeSuffix(".srt"))
            ?.let { MockResponse().setHeader("Content-Type", "text/plain;charset=UTF-8").setBody(it) }
            ?: MockResponse().setResponseCode(404)
        path.startsWith("/media/") -> path.split('/')
            .let { media(it[2], it.last().substringBeforeLast('.')) }
            ?.let { MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(it)) }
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
