/*
 * Forwards Weibo authorization to the IWeiboAuth that LoginSdk returns.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

import com.dortefen.loginsdk.external.LoginSdk;

/**
 * 微博授权入口：交给宿主注入的 IWeiboAuth，未注入时回调 3（未初始化）
 */
public final class WeiboSignInAuth {

    static final int RESULT_NOT_INIT = 3;

    private WeiboSignInAuth() {
    }

    public static void authorize(IWeiboAuth.IWeiboAuthCalback callback) {
        IWeiboAuth weiboAuth = LoginSdk.getWeiboAuth();
        if (weiboAuth == null) {
            if (callback != null) {
                // An all-empty bean instead of null lets callers read it without a null check; its
                // isSessionValid is false.
                callback.onWeiBoAuthFinished(RESULT_NOT_INIT, "未初始化微博模块",
                        new WeiboAuthInfoBean(null, null, null, null, 0));
            }
            return;
        }
        // On this path the callback is handed on unchanged, including null.
        weiboAuth.authorize(callback);
    }
}
