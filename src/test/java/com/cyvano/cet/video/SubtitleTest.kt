/*
 * Checks the player's subtitle handling under Robolectric. One test parses a small SRT file
 * directly. The other opens VideoPlayActivity and waits until a subtitle download id appears in
 * preferences. It then acts as the download service: it fetches that file from StandInServer,
 * hands it out through the Downloads provider and checks the cue times and the text shown after
 * seeks. The companion map in Downloads is the only state the test and the provider share, so the
 * file must be stored under its id before the completion broadcast goes out.
 */
package com.cyvano.cet.video

import android.Manifest
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.widget.TextView
import com.cyvano.cet.R
import com.cyvano.cet.screens.Screens
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.learning.VideoPlayActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.danmaku.ijk.media.example.player.IPlayer
import tv.danmaku.ijk.media.example.util.SubtitleTool
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView
import java.io.File
import java.net.URL

/** Subtitles of a video: the list from listVideoSubtitleInfos, the SRT parsed, the cue shown at its time. */
@RunWith(RobolectricTestRunner::class)
class SubtitleTest {
    /** The device's download store: the files the test fetched for DownloadManager, by download id. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * Reads the last path segment of the uri as the download id and opens that entry of files
         * read-only; getValue throws if the id was never registered, and a segment that is not a
         * number fails in toLong.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files.getValue(uri.lastPathSegment!!.toLong()), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Lives in the companion object, so it is shared by every provider instance and every
             * test, and nothing shown here clears it.
             */
            val files = mutableMapOf<Long, File>()
        }
    }

    @Test
    fun aCueTextLineOfDigitsIsKeptAsText() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "digits.srt")
            .apply { writeText("1\n00:00:01,000 --> 00:00:03,000\n2024\nis the year\n\n") }
        assertArrayEquals(arrayOf("2024", "is the year"), SubtitleTool.parseSrt(file.path)!![0].contentArr)
    }

    @Test
    fun theSubtitleFileIsParsedAndItsCueShowsAtItsTime() {
        val app = RuntimeEnvironment.getApplication()
        Screens.signedOut()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers Downloads under the authority downloads, so content uris with that authority
        // resolve to the files map.
        Robolectric.setupContentProvider(Downloads::class.java, "downloads")
        val intent = Intent(app, VideoPlayActivity::class.java).putExtra("video_id", "guide-video-1")
        val view = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
            .findViewById<IjkPlayerVideoView>(R.id.video_view)

        // Android's download service: fetch the file the player queued and report it done.
        val url = "${StandInServer.start()}/subtitles/guide-video-1.srt"
        val ids = app.getSharedPreferences("subtitle_download", Context.MODE_PRIVATE)
        // The key is built from url.hashCode(), so the test rebuilds the same key to find the id;
        // it waits because the enqueue can land after setup has returned.
        Screens.waitUntil("the subtitle download") { ids.contains("Subtitle_Download_Id_${url.hashCode()}") }
        val id = ids.getString("Subtitle_Download_Id_${url.hashCode()}", null)!!.toLong()
        val request = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id)
        assertEquals(url, shadowOf(request).uri.toString())
        val file = File(app.cacheDir, "subtitle.srt").apply { writeBytes(URL(url).readBytes()) }
        Downloads.files[id] = file
        // Sent only after the file is in Downloads.files, so any open of this id through the
        // provider finds it.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))

        val cues = SubtitleTool.parseSrt(file.path)!!
        // Begin and end of each cue, flattened in pairs: the first cue runs from 500 to 4000 ms
        // and the second from 4500 to 8500, with a gap from 4000 to 4500.
        assertEquals(listOf(500, 4_000, 4_500, 8_500), cues.flatMap { listOf(it.beginTime.toInt(), it.endTime.toInt()) })
        // The first cue has one text line, so the second slot of contentArr stays null.
        assertArrayEquals(arrayOf("Welcome to CET study.", null), cues[0].contentArr)

        Screens.waitUntil("the video to play") { view.currentState == IPlayer.STATE_STARTED }
        val shown = view.findViewById<TextView>(R.id.ijk_layout_subtitle_cover_content_tv)
        view.seekTo(2_000)
        Screens.waitUntil("the first cue") { shown.text.toString() == "Welcome to CET study." }
        // 4200 falls in the gap between the cues, so the text must be empty; one more second of
        // playback reaches 5200, inside the second cue.
        view.seekTo(4_200)
        Screens.waitUntil("no cue between the two") { shown.text.toString() == "" }
        Screens.idleFor(1_000)
        assertEquals("Tap a word to hear it.", shown.text.toString())
    }
}
