/*
 * Starts playback of a video id on an IjkPlayerVideoView, passing the player a map of fixed
 * options. Line URLs go through VideoUrlUtil.decodeVideoUrl, and the options allow a switch to
 * another line on error.
 */
package com.cyvano.cet.utils

import com.cyvano.cet.activity.VideoUrlUtil
import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView

object VideoPlayUtils{
    fun startPlay(videoView: IjkPlayerVideoView?, videoId: String) {
        val str_Sources = "769618,769618,769618".split(",").toTypedArray()

        val entity = HashMap<String, Any>()

        // Each line URL the player receives is passed through this converter.
        entity["Line_Convert"] = LineUrlConvert { s -> VideoUrlUtil.decodeVideoUrl(s) }
        entity["Client_Type"] = "android-zhidao" // 客户端类型
        entity["Uuid"] = ""  //user uuid
        entity["Str_UserId"] = ""
        entity["Sharpness_Type"] = "1"
        entity["App_Version"] = "1.0.1"
        entity["Change_Line_Enable_When_Error"] = true // 使用备用线路
        entity["Str_Video_Type_ZDKY"] = true
        entity["Str_Device_Num"] = "+5f5759c1953cac74"
        entity["Str_Video_Type"] = "3"
    entity["Title"]=""
        // The !! throws NullPointerException when no view is given.
        videoView!!.startPlayByVideoId(videoId, "", entity)
    }
}
