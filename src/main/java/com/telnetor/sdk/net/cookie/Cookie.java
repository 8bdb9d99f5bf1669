/*
 * Alias setter that stores the cookie in CookieHelper, the single copy that requests read.
 */
package com.telnetor.sdk.net.cookie;

/**
 * 签约页用的名字：业务方给出的登录cookie，与CookieHelper同一份
 */
public final class Cookie {
    private Cookie() {
    }

    public static void setValue(String cookie) {
        CookieHelper.setCookie(cookie);
    }
}
