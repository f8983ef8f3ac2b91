// Stand-in server, in-house libraries' part: the statistics collector (collect, public/collect, video/app/collect),
// the OSS object store that the served oss-android-sdk uploads to (its STS token, then HEAD, PUT and GET of objects
// in the upload library's buckets, path style), and the upload library's file registration (app/appSaveFileInfo).
// Records and objects are kept in memory. StandInServer hands it the bucket paths, StudyHandlers the others.
package com.cyvano.cet.server

import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object LibraryHandlers {
    /** The buckets the upload library names (com.common.upload.Config). */
    val BUCKETS = setOf("video-cyvano", "image-cyvano", "file-cyvano")

    /** Records the collector took: its path and the record's fields. */
    val collected = mutableListOf<Pair<String, Map<String, String>>>()

    /** Stored objects by "bucket/key". */
    private val objects = mutableMapOf<String, ByteArray>()
    private val registered = mutableListOf<String>()

    @Synchronized
    fun answer(path: String, params: Map<String, String>, json: JsonObject, user: StandInServer.User?): MockResponse? =
        when (path) {
            // The statistics library counts an answer containing its success rule "SUCCESS" as taken.
            "/collect", "/public/collect", "/video/app/collect" -> if (params.isEmpty()) {
                StandInServer.shanghai(null, status = "-1", msg = "FAIL: empty record")
            } else {
                collected += path to params
                StandInServer.shanghai(collected.size, msg = "SUCCESS")
            }
            // What OSSAuthCredentialsProvider reads: a temporary key pair and token, good for an hour.
            "/app/stsToken" -> MockResponse().setBody(JsonObject().apply {
                addProperty("StatusCode", 200)
                addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""))
                addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""))
                addProperty("SecurityToken", UUID.randomUUID().toString())
                addProperty("Expiration", iso8601(System.currentTimeMillis() + 3_600_000L))
            }.toString())
            // Registers an uploaded object (its key in "path"); the answer is UploadBean's rt.
            "/app/appSaveFileInfo" -> {
                val key = params["path"] ?: ""
                val bucket = BUCKETS.firstOrNull { objects["$it/$key"]?.size?.toString() == params["size"] }
                if (bucket == null) {
                    StandInServer.shanghai(null, status = "-1", msg = "文件不存在")
                } else {
                    registered += "$bucket/$key"
                    StandInServer.shanghai(mapOf("fileUrl" to "${StandInServer.start()}/$bucket/$key",
                        "id" to registered.size, "type" to bucket.substringBefore('-')))
                }
            }
            else -> null
        }

    /** OSS's object calls on "/<bucket>/<key>": HEAD asks whether it exists, PUT stores it, GET serves it back. */
    @Synchronized
    fun oss(method: String, url: HttpUrl, body: ByteArray): MockResponse {
        val name = url.encodedPath.removePrefix("/")
        val stored = objects[name]
        val requestId = UUID.randomUUID().toString().replace("-", "").uppercase(Locale.ROOT)
        return when (method) {
            "PUT" -> {
                objects[name] = body
                MockResponse().setHeader("x-oss-request-id", requestId)
                    .setHeader("ETag", "\"" + MessageDigest.getInstance("MD5").digest(body)
                        .joinToString("") { "%02X".format(it) } + "\"")
                    .setHeader("x-oss-hash-crc64ecma", crc64(body))
            }
            "HEAD" -> if (stored == null) MockResponse().setResponseCode(404).setHeader("x-oss-request-id", requestId)
            else MockResponse().setHeader("x-oss-request-id", requestId).setHeader("Content-Length", stored.size)
                .setHeader("x-oss-hash-crc64ecma", crc64(stored))
            "GET" -> if (stored == null) noSuchKey(name, requestId) else MockResponse().setBody(Buffer().write(stored))
            else -> MockResponse().setResponseCode(405)
        }
    }

    private fun noSuchKey(name: String, requestId: String) = MockResponse().setResponseCode(404)
        .setHeader("Content-Type", "application/xml").setHeader("x-oss-request-id", requestId)
        .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>" +
            "<Message>The specified key does not exist.</Message><RequestId>$requestId</RequestId>" +
            "<HostId>127.0.0.1</HostId><Key>$name</Key></Error>")

    /** CRC-64/XZ (ECMA-182 polynomial, reflected), the checksum OSS reports for a stored object, as unsigned decimal. */
    private fun crc64(data: ByteArray): String {
        var crc = -1L
        for (b in data) {
            crc = crc xor (b.toLong() and 0xff)
            repeat(8) { crc = if (crc and 1L != 0L) (crc ushr 1) xor 0xC96C5795D7870F42uL.toLong() else crc ushr 1 }
        }
        return java.lang.Long.toUnsignedString(crc.inv())
    }

    private fun iso8601(time: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))
}
