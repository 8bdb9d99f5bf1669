/*
 * Host-side navigation for the share component: reading a route's protocol from an intent and
 * jumping by protocol. It also opens the error, login, WeChat binding and IM pages.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.share.activity.IMContactsBean;

/**
 * 分享组件中的页面跳转，由宿主实现
 */
public interface IShareJump {
    String getJumpProtocolFromIntent(@NonNull Intent intent);

    void doJumpByProtocol(@NonNull Context context, @NonNull String protocol);

    void jumpToErrorPage(@NonNull Activity activity);

    void jumpToAppLogin();

    void jumpToBindWeChat();

    void jumpToIM(Context context, IMContactsBean contactsBean, ShareInfoBean infoBean);
}
