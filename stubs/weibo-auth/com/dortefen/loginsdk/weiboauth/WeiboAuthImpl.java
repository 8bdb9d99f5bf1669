package com.dortefen.loginsdk.weiboauth;

import android.content.Context;

import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboAuthInfoBean;

/**
 * Stands in for Weibo sign-in, whose SDK is not available to this build: no Weibo account can be
 * authorised, so every request ends at once in a failure that says so, with an empty credential.
 */
public class WeiboAuthImpl implements IWeiboAuth {

    static final int RESULT_UNAVAILABLE = 2;

    private final String mAppKey;

    public WeiboAuthImpl(Context context, String appKey, String redirectUrl) {
        mAppKey = appKey;
    }

    @Override
    public void authorize(IWeiboAuthCalback callback) {
        if (callback != null) {
            callback.onWeiBoAuthFinished(RESULT_UNAVAILABLE, "微博登录不可用",
                    new WeiboAuthInfoBean(null, null, null, mAppKey, 0));
        }
    }
}
