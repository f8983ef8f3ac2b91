/*
 * Encodes bytes as one unbroken Base64 line (NO_WRAP) and decodes Base64 text under DEFAULT flags.
 */
package com.common.encodelib

import android.util.Base64

/**
 * Base64 without line breaks.
 */
object Base64Utils {
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    @JvmStatic
    fun decode(data: String): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
