/*
 * A uuid with a list of lines, each holding its own URLs, a mediaType code and a default flag.
 */
package com.cyvano.cet.data

data class VideoData(val lines: List<VideoData.Data>, val uuid: String) {
    data class Data(val lineID: String, val lineName: String, val lineDefault: Boolean, val lineUrl: String, val audioUrl: String, val mediaType: Int)
}
