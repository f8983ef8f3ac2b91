package com.cyvano.cet.activity

import android.text.TextUtils
import com.common.encodelib.EnHelp

/**
 * Video line URLs come from the server encrypted unless they are plain http(s) addresses.
 */
object VideoUrlUtil {
    /**
     * Returns the URL as is when it is empty or already http(s), otherwise decrypted by EnHelp
     * (as MySongCheckCallback does); a failure leaves it unchanged.
     */
    @JvmStatic
    fun decodeVideoUrl(videoUrl: String): String {
        if (TextUtils.isEmpty(videoUrl) || videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
            return videoUrl
        }
        return try {
            EnHelp.rd(videoUrl, 1)
        } catch (e: Exception) {
            e.printStackTrace()
            videoUrl
        }
    }
}
