/*
 * Encrypts and decrypts strings with AES-GCM under a key hashed from a passphrase. encrypt draws a
 * fresh 12-byte IV on each call and places it before the ciphertext and tag, then Base64-encodes
 * the result. decrypt splits that same layout, so the two must be used as a pair with the same
 * passphrase.
 */
package com.dortefen.wbpush.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储的加解密：AES-GCM，密钥由 key 的 SHA-256 得到，结果为 Base64(iv + 密文)
 */
public class CipherHelper {
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes to every ciphertext. For example, a 5-byte UTF-8 input becomes
     * 12 + 5 + 16 = 33 bytes before Base64.
     */
    private static final int TAG_BITS = 128;

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        // Input no longer than the IV cannot even hold the tag, so it is rejected before the
        // cipher runs. A wrong key or altered data fails later, in doFinal.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so any passphrase length gives an AES-256 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
