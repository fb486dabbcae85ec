/*
 * Two-way conversion between text and Base64 codes using one fixed key, with a fresh cipher for
 * each call.
 */
package com.talnetec.ixvaren.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) of UTF-8 text, as standard Base64 without line breaks.
 * A failure (bad key, text that is no code) throws IllegalArgumentException.
 */
public class Des3Util {
    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    /**
     * DESede needs a 24-byte key; US-ASCII gives one byte per character.
     */
    private static final byte[] KEY = "YOUR_3DES_KEY_24_BYTES__".getBytes(StandardCharsets.US_ASCII);

    public static String encode(String plainText) {
        try {
            // PKCS5 pads to 8-byte blocks, so 4 bytes of text become 8 bytes and 12 Base64
            // characters, while 8 bytes become 16 bytes and 24 characters.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String decode(String encryptText) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher per call, since Cipher objects keep state and are not safe to share across
        // threads.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
        return cipher;
    }
}
