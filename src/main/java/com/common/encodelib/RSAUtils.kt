/*
 * Both public calls parse the Base64 X.509 public key, then feed the data through one initialised
 * cipher in chunks sized from the key's modulus, concatenating each chunk's output into one array.
 */
package com.common.encodelib

import java.io.ByteArrayOutputStream
import java.security.Key
import java.security.KeyFactory
import java.security.interfaces.RSAKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA (PKCS#1 v1.5) with a Base64 X.509 public key, block by block: encryption for the key's
 * owner, and decryption of what the owner encrypted with the private key.
 */
object RSAUtils {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    @JvmStatic
    fun encryptByPublicKey(data: ByteArray, publicKey: String): ByteArray {
        val key = publicKey(publicKey)
        // PKCS#1 v1.5 padding takes 11 bytes per block, so a 1024-bit (128-byte) key encrypts at
        // most 117 bytes per chunk, each yielding 128 bytes.
        return doFinalInBlocks(Cipher.ENCRYPT_MODE, key, data, keyBytes(key) - 11)
    }

    @JvmStatic
    fun decryptByPublicKey(data: ByteArray, publicKey: String): ByteArray {
        val key = publicKey(publicKey)
        // Each ciphertext block is exactly the modulus length, so decryption reads whole 128-byte
        // chunks for a 1024-bit key.
        return doFinalInBlocks(Cipher.DECRYPT_MODE, key, data, keyBytes(key))
    }

    private fun publicKey(base64Key: String): Key =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64Utils.decode(base64Key)))

    /**
     * Rounds the modulus bits up to whole bytes: 2048 bits gives (2048 + 7) / 8 = 256.
     */
    private fun keyBytes(key: Key) = ((key as RSAKey).modulus.bitLength() + 7) / 8

    private fun doFinalInBlocks(mode: Int, key: Key, data: ByteArray, blockSize: Int): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(mode, key)
        val out = ByteArrayOutputStream()
        var offset = 0
        // Empty data skips the loop and returns an empty array; the last chunk may be shorter than
        // blockSize.
        while (offset < data.size) {
            val length = minOf(blockSize, data.size - offset)
            // doFinal resets the cipher to its initialised state, so the single init serves every
            // chunk.
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return out.toByteArray()
    }
}
