// Stand-in server, in-house libraries' part: the statistics collector (collect, public/collect, video/app/collect),
// the OSS object store that the served oss-android-sdk uploads to (its STS token, then HEAD, PUT and GET of objects
// in the upload library's buckets, path style, and the multipart upload that large files take), and the upload
// library's file registration (app/appSaveFileInfo).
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
import java.util.TreeMap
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

    /** Multipart uploads in progress by upload id: the "bucket/key" they are for and their parts by number. */
    private val uploads = mutableMapOf<String, Pair<String, TreeMap<Int, ByteArray>>>()

    /**
     * OSS's object calls on "/<bucket>/<key>": HEAD asks whether it exists, PUT stores it, GET serves it back; and the
     * multipart upload that the SDK's resumable upload sends: POST ?uploads starts one, PUT ?partNumber&uploadId
     * stores a part, GET ?uploadId lists the parts stored, POST ?uploadId joins the parts it names into the object,
     * DELETE ?uploadId drops the upload.
     */
    @Synchronized
    fun oss(method: String, url: HttpUrl, body: ByteArray): MockResponse {
        val name = url.encodedPath.removePrefix("/")
        val stored = objects[name]
        val requestId = UUID.randomUUID().toString().replace("-", "").uppercase(Locale.ROOT)
        val uploadId = url.queryParameter("uploadId")
        val upload = uploads[uploadId]?.takeIf { it.first == name }
        return when {
            method == "POST" && "uploads" in url.queryParameterNames -> {
                uploads[requestId] = name to TreeMap()
                xml(requestId, "InitiateMultipartUploadResult", "${bucketAndKey(name)}<UploadId>$requestId</UploadId>")
            }
            uploadId != null && upload == null ->
                notFound(name, requestId, "NoSuchUpload", "The specified upload does not exist.")
            upload != null -> when (method) {
                "PUT" -> {
                    upload.second[url.queryParameter("partNumber")!!.toInt()] = body
                    stored(body, requestId)
                }
                "GET" -> xml(requestId, "ListPartsResult", "${bucketAndKey(name)}<UploadId>$uploadId</UploadId>" +
                    "<IsTruncated>false</IsTruncated>" + upload.second.entries.joinToString("") { (number, part) ->
                        "<Part><PartNumber>$number</PartNumber><LastModified>${iso8601(System.currentTimeMillis())}" +
                            "</LastModified><ETag>\"${md5(part)}\"</ETag><Size>${part.size}</Size></Part>"
                    })
                "POST" -> {
                    val joined = Buffer()
                    Regex("<PartNumber>(\\d+)</PartNumber>").findAll(String(body))
                        .forEach { joined.write(upload.second.getValue(it.groupValues[1].toInt())) }
                    val data = joined.readByteArray()
                    objects[name] = data
                    uploads.remove(uploadId)
                    xml(requestId, "CompleteMultipartUploadResult", "<Location>${StandInServer.start()}/$name</Location>" +
                        "${bucketAndKey(name)}<ETag>\"${md5(data)}\"</ETag>").setHeader("x-oss-hash-crc64ecma", crc64(data))
                }
                "DELETE" -> {
                    uploads.remove(uploadId)
                    MockResponse().setResponseCode(204).setHeader("x-oss-request-id", requestId)
                }
                else -> MockResponse().setResponseCode(405)
            }
            method == "PUT" -> {
                objects[name] = body
                stored(body, requestId)
            }
            method == "HEAD" -> if (stored == null) MockResponse().setResponseCode(404).setHeader("x-oss-request-id", requestId)
            else MockResponse().setHeader("x-oss-request-id", requestId).setHeader("Content-Length", stored.size)
                .setHeader("x-oss-hash-crc64ecma", crc64(stored))
            method == "GET" -> if (stored == null) notFound(name, requestId) else MockResponse().setBody(Buffer().write(stored))
            else -> MockResponse().setResponseCode(405)
        }
    }

    /** What OSS answers to a stored object or part: its MD5 as ETag and its CRC-64. */
    private fun stored(data: ByteArray, requestId: String) = MockResponse().setHeader("x-oss-request-id", requestId)
        .setHeader("ETag", "\"" + md5(data) + "\"").setHeader("x-oss-hash-crc64ecma", crc64(data))

    private fun md5(data: ByteArray) = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02X".format(it) }

    private fun bucketAndKey(name: String) = "<Bucket>${name.substringBefore('/')}</Bucket><Key>${name.substringAfter('/')}</Key>"

    private fun xml(requestId: String, root: String, content: String) = MockResponse()
        .setHeader("Content-Type", "application/xml").setHeader("x-oss-request-id", requestId)
        .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><$root>$content</$root>")

    private fun notFound(name: String, requestId: String, code: String = "NoSuchKey",
                         message: String = "The specified key does not exist.") = xml(requestId, "Error",
        "<Code>$code</Code><Message>$message</Message><RequestId>$requestId</RequestId><HostId>127.0.0.1</HostId>" +
            "<Key>$name</Key>").setResponseCode(404)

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
