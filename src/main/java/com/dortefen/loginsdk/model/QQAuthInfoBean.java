/*
 * Immutable pair of open ID and access token fixed at construction; neither is checked, so either
 * may be null.
 */
package com.dortefen.loginsdk.model;

/**
 * QQ授权返回的凭证
 */
public class QQAuthInfoBean {

    private String openId;
    private String access_token;

    public QQAuthInfoBean(String openId, String access_token) {
        this.openId = openId;
        this.access_token = access_token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccess_token() {
        return access_token;
    }
}
