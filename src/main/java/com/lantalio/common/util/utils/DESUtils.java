/*
 * Encrypts and decrypts UTF-8 text with single DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as unwrapped Base64. One key is built per instance from a password, and a fresh
 * Cipher is made for each call.
 */
package com.lantalio.common.util.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text, Base64 encoded. The default password is a placeholder:
 * the original one is not in the sources.
 */
public class DESUtils {

    private static final String DEFAULT_PASSWORD = "DES_KEY_PLACEHOLDER";
    private final SecretKey key;

    public DESUtils() throws Exception {
        this(DEFAULT_PASSWORD);
    }

    public DESUtils(String password) throws Exception {
        // DESKeySpec takes the first 8 bytes of the password's UTF-8 form and throws if there are
        // fewer than 8.
        DESKeySpec spec = new DESKeySpec(password.getBytes(StandardCharsets.UTF_8));
        key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }

    public String encrypt(String data) throws Exception {
        // A new Cipher on each call, since a Cipher keeps state between init and doFinal and is
        // not safe to share across threads.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Input must be NO_WRAP Base64 from encrypt with the same password; a wrong key or altered
        // text usually fails the padding check and throws.
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
