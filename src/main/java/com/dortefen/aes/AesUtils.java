package com.dortefen.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the values the app hands to partner pages (e.g. the logged-in user in the third-party
 * web page's cookie): AES/ECB/PKCS5Padding with the UTF-8 bytes of the key (16, 24 or 32 bytes),
 * the result base64 without line breaks.
 */
public class AesUtils {

    public static String encode(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
