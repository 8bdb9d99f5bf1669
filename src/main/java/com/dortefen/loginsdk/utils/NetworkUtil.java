/*
 * Reports whether the device has an active network, asking ConnectivityManager through
 * LoginConfig.appContext.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 网络状态
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * 当前有已连接（或正在连接）的网络时为true；SDK未初始化时为false
     */
    public static boolean isNetworkAvailable() {
        Context context = LoginConfig.appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a request can still fail
        // right after this returns true.
        return info != null && info.isConnectedOrConnecting();
    }
}
