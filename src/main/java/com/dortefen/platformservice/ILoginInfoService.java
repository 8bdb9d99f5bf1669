package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.listener.ILoginInfoListener;

/**
 * The host's account, for modules: state, the login page, and login/logout/bind-phone events.
 */
public interface ILoginInfoService {
    boolean isLogin(Context context);

    String getUserId(Context context);

    String getNickName(Context context);

    String getPPU(Context context);

    void login(Context context, int requestCode);

    void registerReceiver(Context context, ILoginInfoListener listener);

    void unregisterReceiver(Context context, ILoginInfoListener listener);
}
