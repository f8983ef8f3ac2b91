package com.cyvano.cet.utils

import android.util.Log

/**
 * Debug logging under the caller's tag.
 */
object LogUtil {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
