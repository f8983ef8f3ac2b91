package com.common.encodelib

import android.content.Context
import com.common.encodelib.key.AllKey
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5 with the key and IV pairs of AllKey, chosen by key/IV version
 * (AllKey.KEY_IV_VERSION_TWO and _THREE pick those pairs, any other version the first pair), and
 * the identity check of the vendor's own apps. Key type 1 (AES) is the only one there is; the
 * boolean has no effect here. A key slot that holds no valid AES key makes both calls throw.
 */
object EUtil {
    /** The vendor's apps that share these keys, as the package checks in this code name them. */
    private val ZHS_PACKAGES = setOf(
        "com.ralnoto.quavalio",
        "com.ralnoto.wisdomtreeformember",
        "com.ralnoto.wisdomtreeforteacher"
    )

    @JvmStatic
    fun isZhsApk(context: Context?): Boolean = context != null && context.packageName in ZHS_PACKAGES

    @JvmStatic
    fun eString(context: Context?, text: String, keyType: Int, flag: Boolean, keyIvVersion: Int): String =
        Base64Utils.encode(cipher(Cipher.ENCRYPT_MODE, keyIvVersion).doFinal(text.toByteArray(Charsets.UTF_8)))

    @JvmStatic
    fun dString(context: Context?, text: String, keyType: Int, flag: Boolean, keyIvVersion: Int): String =
        String(cipher(Cipher.DECRYPT_MODE, keyIvVersion).doFinal(Base64Utils.decode(text)), Charsets.UTF_8)

    private fun cipher(mode: Int, keyIvVersion: Int): Cipher {
        val (key, iv) = when (keyIvVersion) {
            AllKey.KEY_IV_VERSION_TWO -> AllKey.AES_KEY_VESIONG_TWO to AllKey.AES_VALUE_VESIONG_TWO
            AllKey.KEY_IV_VERSION_THREE -> AllKey.AES_KEY_VESIONG_THREE to AllKey.AES_VALUE_VESIONG_THREE
            else -> AllKey.AES_KEY_VESIONG_ONE to AllKey.AES_VALUE_VESIONG_ONE
        }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        return cipher
    }
}
