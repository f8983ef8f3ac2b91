/*
 * Plugs VideoUrlUtil.decodeVideoUrl into the player's LineUrlConvert interface, returning whatever
 * that decoder gives back.
 */
package com.cyvano.cet.ui.mine

import com.cyvano.cet.activity.VideoUrlUtil

import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert

object DecodeVideoUrlConvert : LineUrlConvert {
    override fun convert(s: String): String {
        return VideoUrlUtil.decodeVideoUrl(s)
    }
}
