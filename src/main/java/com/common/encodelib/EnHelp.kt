/*
 * Forwards to ESafeUtil's RSA methods and AES decryption, reordering dString's arguments; no AES
 * encryption is exposed here.
 */
package com.common.encodelib

import android.content.Context

object EnHelp {
    fun re(string: String, type: Int): String {
        return ESafeUtil.re(string, type)
    }

    fun rd(string: String, type: Int): String {
        return ESafeUtil.rd(string, type)
    }

    fun dString(context: Context, data: String, modultType: Emodule): String {
        return ESafeUtil.dString(context, modultType, data)
    }
}
