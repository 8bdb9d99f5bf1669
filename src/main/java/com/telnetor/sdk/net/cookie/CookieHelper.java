/*
 * Holds one process-wide cookie in a volatile static field, so a value set on any thread is seen
 * by later reads.
 */
package com.telnetor.sdk.net.cookie;

/**
 * 业务方随订单给出的登录cookie，随支付请求带上
 */
public final class CookieHelper {
    private static volatile String sCookie;

    private CookieHelper() {
    }

    public static void setCookie(String cookie) {
        sCookie = cookie;
    }

    public static String getCookie() {
        return sCookie;
    }
}
