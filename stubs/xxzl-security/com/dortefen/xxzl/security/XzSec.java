package com.dortefen.xxzl.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the xxzl security library, whose signing lives in a native library that is not in
 * the tree. It signs with a plain HMAC-SHA256 of the signing string under the caller's secret
 * (Base64, no line breaks), so the device-id requests carry a signature the server can check with
 * the same secret; it reproduces no native algorithm.
 */
public class XzSec {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Refuses to sign before init, as the library does.
     */
    public static String getSign(String content, String secret) {
        if (sContext == null) {
            throw new IllegalStateException("XzSec is not initialised");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("signing failed", e);
        }
    }
}
