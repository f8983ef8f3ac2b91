/*
 * Answers an audio player's SongCheckCallback queries for one activity, resolving a song's
 * playable address through that activity's VideoViewModel. requestUrl looks up video data by the
 * song's id and takes the first default line with a non-empty URL. It decodes that URL when needed
 * and hands it to the UrlCallback, or hands over null when no line qualifies. The other queries
 * return fixed answers.
 */
package com.cyvano.cet.activity

import android.os.Looper
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.common.encodelib.EnHelp
import com.quavalio.audio.bean.Song
import com.quavalio.audio.callback.ArtistAlbumCallback
import com.quavalio.audio.callback.SongCheckCallback
import com.quavalio.audio.callback.UrlCallback
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.model.VideoViewModel
import com.cyvano.cet.repository.DataInstrumentation
import tv.danmaku.ijk.media.example.util.CollectionsUtil

class MySongCheckCallback(private val mActivity: AppCompatActivity) : SongCheckCallback {

    /**
     * Always reports empty artist and album strings; a null callback is simply skipped.
     */
    override fun requestArtistAlbum(song: Song?, callback: ArtistAlbumCallback?) {
        callback?.onGetInfo("", "")
    }

    override fun requestUrl(song: Song, callback: UrlCallback?) {
        val videoViewModel: VideoViewModel by mActivity.viewModels { VideoViewModel.Factory(DataInstrumentation()) }
        // observe must run on the main thread, so off it the request is dropped and the callback
        // is never called.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            videoViewModel.getData(song.id.toString()).observe(mActivity, Observer<VideoData> { data ->
                val hasUrl = booleanArrayOf(false) //是否有解析出url
                if (data != null && !CollectionsUtil.isListEmpty(data.lines)) {
                    for (line in data.lines) {
                        if (line.lineDefault && !TextUtils.isEmpty(line.lineUrl)) {
                            val videoUrl: String = decodeVideoUrl(line.lineUrl)
                            MyLog.i("播放地址 : $videoUrl")
                            callback?.onGetUrl(videoUrl)
                            hasUrl[0] = true
                            break
                        }
                    }
                }
                if (!hasUrl[0]) {
                    callback?.onGetUrl(null)
                }
            })
        }
    }

    override fun disablePlay(song: Song?): Boolean {
        return false
    }

    override fun isVip(): Boolean {
        return true
    }

    private fun decodeVideoUrl(videoUrl: String): String {
        var videoUrl = videoUrl
        //视频地址已加密
        if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http://") && !videoUrl.startsWith("https://")) {
            try {
                videoUrl = EnHelp.rd(videoUrl, 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return videoUrl
    }

}
