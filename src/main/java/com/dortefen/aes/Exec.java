package com.dortefen.aes;

import android.app.Application;

import com.dortefen.commons.log.LOGGER;

import java.security.KeyFactory;

import javax.crypto.Cipher;

/**
 * Sets up the app's encryption ("加密解密") before anything uses it. In this build the encryption
 * runs on the platform's ciphers ({@link AesUtils}, {@code utils.encryption.EasyEncrypt}: AES and
 * RSA) and no native library ships, so setting up means making sure those ciphers are there. A
 * platform without them throws an {@link UnsatisfiedLinkError}, which the start flags as the
 * missing crypto library instead of crashing.
 */
public class Exec {
    private static volatile boolean sLoaded;

    public static synchronized void loadSoAndInit(Application application) {
        if (sLoaded) {
            return;
        }
        try {
            Cipher.getInstance("AES/ECB/PKCS5Padding");
            Cipher.getInstance("RSA/ECB/PKCS1Padding");
            KeyFactory.getInstance("RSA");
        } catch (Exception e) {
            UnsatisfiedLinkError error = new UnsatisfiedLinkError("crypto unavailable: " + e);
            error.initCause(e);
            throw error;
        }
        sLoaded = true;
        LOGGER.d("Exec", "crypto ready in " + application.getPackageName());
    }
}
