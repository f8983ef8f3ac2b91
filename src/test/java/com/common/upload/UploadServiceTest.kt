/*
 * Uploads files written to the app's files directory through UploadService and checks what reaches
 * the UICallback. upload waits on the main thread until a result callback fires. It then returns a
 * summary split by spaces, which the tests break into fields. The tests cover a small image's
 * object key and URL, a file over a megabyte served back whole, and failure with the server
 * stopped.
 */
package com.common.upload

import org.robolectric.RuntimeEnvironment
import com.common.upload.service.UploadService
import com.cyvano.cet.repository.awaitMain
import com.cyvano.cet.server.StandInServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** UploadService: the OSS SDK puts the file into the stand-in's bucket, then the file is registered. */
@RunWith(RobolectricTestRunner::class)
class UploadServiceTest {
    /** Uploads [file] as an image; "ok <key> <fileUrl> <type>", or "failed <path>". */
    private fun upload(file: File): String {
        var answer: String? = null
        UploadService.getInstance(RuntimeEnvironment.getApplication()).asyncPutFile(file.path, 1, object : UICallback {
            override fun onFailure(localpath: String) { answer = "failed $localpath" }
            // id is left out of the answer, so a success splits into exactly four fields.
            override fun onSuccess(objectKey: String, id: Long, fileUrl: String, type: String) { answer = "ok $objectKey $fileUrl $type" }
            override fun onProgress(localpath: String, current: Long, total: Long) {}
            override fun fileEmpty(localpath: String) { answer = "empty $localpath" }
        })
        awaitMain { answer != null }
        return answer!!
    }

    private fun file(name: String, bytes: ByteArray) =
        File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(bytes) }

    @Test
    fun uploadReportsTheStoredObjectsUrl() {
        StandInServer.start()
        // The bytes follow a pattern rather than being all equal, so data out of place would fail
        // the compare.
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val (ok, key, url, type) = upload(file("photo.png", bytes)).split(" ")
        assertEquals(listOf("ok", "image"), listOf(ok, type))
        // The key keeps the file's .png extension but not its name, which becomes 32 hex digits.
        assertTrue(key, key.matches(Regex("zd/android/\\d{6}/[0-9a-f]{32}\\.png")))
        assertTrue(url, url.endsWith("/image-cyvano/$key"))
        // Fetches the reported URL back, so the stored bytes must equal the local file byte for
        // byte.
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
        assertArrayEquals(bytes, served)
    }

    @Test
    fun fileOverOneMegabyteIsUploadedInPartsAndServedWhole() {
        StandInServer.start()
        // 1,300,000 bytes is past one megabyte. The it/4096 term shifts the pattern every 4096
        // bytes, so it does not simply repeat every 256 bytes.
        val bytes = ByteArray(1_300_000) { (it * 31 + it / 4096).toByte() }
        val (ok, key, url) = upload(file("lecture.mp4", bytes)).split(" ")
        assertEquals("ok", ok)
        assertTrue(url, url.endsWith("/image-cyvano/$key"))
        assertArrayEquals(bytes, OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes())
    }

    @Test
    fun uploadFailsWhenOssCannotBeReached() {
        StandInServer.start()
        val file = file("notes.txt", "unsent".toByteArray())
        // The file has content, so the expected answer is failed and not empty. finally restarts
        // the server for later tests even if the assertion throws.
        StandInServer.stop()
        try {
            assertEquals("failed ${file.path}", upload(file))
        } finally {
            StandInServer.start()
        }
    }
}
