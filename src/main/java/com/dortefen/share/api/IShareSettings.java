/*
 * Host-provided app keys for each platform, plus the current user's login and WeChat binding
 * state.
 */
package com.dortefen.share.api;

/**
 * 分享组件需要的宿主设置：各平台的应用标识与当前登录状态
 */
public interface IShareSettings {
    String getWxAppId();

    String getQQApiKey();

    String getSinaAppKey();

    String getSinaRedirectUrl();

    String getFlipChatAppId();

    String getUserId();

    boolean isAppLogin();

    boolean isWechatBound();
}
