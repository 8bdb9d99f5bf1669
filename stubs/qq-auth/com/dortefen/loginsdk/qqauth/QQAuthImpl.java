package com.dortefen.loginsdk.qqauth;

import android.content.Context;

import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuth;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuthCallback;

/**
 * Stands in for QQ sign-in, whose SDK is not available to this build: no QQ account can be
 * authorised, so every request ends at once in a failure that says so.
 */
public class QQAuthImpl implements IQQAuth {

    static final int RESULT_UNAVAILABLE = 2;

    public QQAuthImpl(Context context, String appId) {
    }

    @Override
    public void getAuthInfo(IQQAuthCallback callback) {
        if (callback != null) {
            callback.onAuthFinished(RESULT_UNAVAILABLE, "QQ登录不可用", null);
        }
    }
}
