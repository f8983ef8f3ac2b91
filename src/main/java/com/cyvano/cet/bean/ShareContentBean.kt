package com.cyvano.cet.bean

/**
 * Share content a web page hands over as JSON: shareType is a ShareType code.
 */
data class ShareContentBean(
    val shareType: Int,
    val url: String?,
    val title: String?,
    val content: String?,
    val img: String?
)
