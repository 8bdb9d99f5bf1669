package com.dortefen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.Map;

/**
 * Writes name/value pairs as cookies of a domain, for the web pages opened on it.
 */
public class CookiesUtil {

    /** Each entry becomes a cookie "name=value" of the domain (and its sub-domains), path "/". */
    public static void saveCookie(Context context, String domain, Map<String, String> cookies) {
        if (TextUtils.isEmpty(domain) || cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            manager.setCookie(domain, entry.getKey() + "=" + value + "; domain=" + domain + "; path=/");
        }
        manager.flush();
    }
}
