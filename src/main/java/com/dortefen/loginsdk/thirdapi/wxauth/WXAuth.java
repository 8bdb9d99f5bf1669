/*
 * Forwards a WeChat auth request to the IWXAuth that LoginSdk returns.
 */
package com.dortefen.loginsdk.thirdapi.wxauth;

import com.dortefen.loginsdk.external.LoginSdk;

/**
 * 微信授权入口：交给宿主注入的 IWXAuth，未注入时回调 3（未初始化微信模块）
 */
public final class WXAuth {

    static final int RESULT_NOT_INIT = 3;

    private WXAuth() {
    }

    public static void auth(String loginOrBind, IWXAuth.Callback callback) {
        IWXAuth wxAuth = LoginSdk.getWxAuth();
        if (wxAuth == null) {
            if (callback != null) {
                // loginOrBind comes back as the requestTag, so the caller can still tell which
                // flow failed.
                callback.onResult(RESULT_NOT_INIT, null, loginOrBind);
            }
            return;
        }
        wxAuth.auth(loginOrBind, callback);
    }
}
