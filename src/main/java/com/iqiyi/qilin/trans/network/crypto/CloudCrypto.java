package com.iqiyi.qilin.trans.network.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with a random IV: the AES key is the first 16 bytes of SHA-256 of the UTF-8 key
 * string, and the text is the IV followed by the cipher text, in URL-safe Base64 without padding
 * or line breaks. The same text decrypts only with the same key string; a null key throws.
 */
public class CloudCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * URL_SAFE uses "-" and "_" instead of "+" and "/" so the text can go into a query string.
     * Encrypt and decrypt must use the same flags.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call makes the same plain text encrypt differently each time. The IV
        // is not secret and travels in front of the cipher text.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
        // The layout is 16 IV bytes, then the cipher text. A 5-byte plain text pads to one 16-byte
        // block, so it gives 32 bytes and 43 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, FLAGS);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] data = Base64.decode(text, FLAGS);
        // A text no longer than the IV has no cipher block to decrypt, so it is refused before the
        // cipher runs.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 gives 32 bytes, and keeping the first 16 makes an AES-128 key. A null key throws
        // here.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
