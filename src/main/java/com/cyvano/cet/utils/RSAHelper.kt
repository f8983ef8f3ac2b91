/*
 * Passes a string to EnHelp.re with the argument 1 and returns its result.
 */
package com.cyvano.cet.utils

import com.common.encodelib.EnHelp

object RSAHelper {

    fun encryptType(data: String): String {
        return EnHelp.re(data, 1)
    }
}
