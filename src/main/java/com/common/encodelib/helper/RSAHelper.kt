package com.common.encodelib.helper

import com.common.encodelib.Base64Utils
import com.common.encodelib.ESafeUtil
import com.common.encodelib.RSAUtils

/**
 * RSA with the public keys of the native key store: type 1 is ZDKAOYAN, type 2 BJPAY, type 3
 * SafeKey. Decryption reads what the server encrypted with the matching private key. Bad input
 * throws.
 */
object RSAHelper {

    @JvmStatic
    fun decryptType(data: String, type: Int): String =
        String(RSAUtils.decryptByPublicKey(Base64Utils.decode(data), key(type)), Charsets.UTF_8)

    @JvmStatic
    fun decrypt(data: String): String = decryptType(data, 1)

    /** The stored user token, RSA-encrypted under key type 1. */
    @JvmStatic
    fun decryptUserInfo(data: String): String = decryptType(data, 1)

    @JvmStatic
    fun encrypt1(data: String): String =
        Base64Utils.encode(RSAUtils.encryptByPublicKey(data.toByteArray(Charsets.UTF_8), key(1)))

    private fun key(type: Int): String = when (type) {
        1 -> ESafeUtil.ZDKAOYAN()
        2 -> ESafeUtil.BJPAY()
        3 -> ESafeUtil.SafeKey()
        else -> throw IllegalArgumentException("no RSA key of type $type")
    }
}
