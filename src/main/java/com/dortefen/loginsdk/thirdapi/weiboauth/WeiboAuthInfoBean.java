/*
 * Immutable holder for the credentials a Weibo authorization returns.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

import android.text.TextUtils;

/**
 * 微博授权返回的凭证
 */
public class WeiboAuthInfoBean {

    private String token;
    private String refreshToken;
    private String uid;
    private String consumerKeySina;
    private long expiresTime;

    public WeiboAuthInfoBean(String token, String refreshToken, String uid, String consumerKeySina, long expiresTime) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.uid = uid;
        this.consumerKeySina = consumerKeySina;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getConsumerKeySina() {
        return consumerKeySina;
    }

    /**
     * 有 token 且未过期
     */
    public boolean isSessionValid() {
        // expiresTime is compared with System.currentTimeMillis, so it must be an absolute time in
        // epoch milliseconds; an expiresTime of 0, as in WeiboSignInAuth's placeholder bean, is
        // never valid.
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Prints only uid and expiresTime, so the tokens and the key stay out of logs.
        return "WeiboAuthInfoBean{uid=" + uid + ", expiresTime=" + expiresTime + "}";
    }
}
