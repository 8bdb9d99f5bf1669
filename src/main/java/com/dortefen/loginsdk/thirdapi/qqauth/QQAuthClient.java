/*
 * Forwards QQ auth requests to the IQQAuth that LoginSdk returns, if one is injected.
 */
package com.dortefen.loginsdk.thirdapi.qqauth;

import com.dortefen.loginsdk.external.LoginSdk;

/**
 * QQ授权入口：交给宿主注入的 IQQAuth
 */
public final class QQAuthClient {

    private QQAuthClient() {
    }

    public static boolean isInject() {
        return LoginSdk.getQQAuth() != null;
    }

    public static void getAuthInfo(IQQAuthCallback callback) {
        IQQAuth qqAuth = LoginSdk.getQQAuth();
        // With nothing injected the callback is never called, so callers check isInject first.
        if (qqAuth != null) {
            qqAuth.getAuthInfo(callback);
        }
    }
}
