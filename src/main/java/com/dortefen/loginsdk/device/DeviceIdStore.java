/*
 * Keeps the device ID and the last successful login operate in one private preferences file,
 * written asynchronously with apply.
 */
package com.dortefen.loginsdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 服务端下发的设备ID，以及本机上次成功登录所用的方式（功能编号）
 */
public final class DeviceIdStore {
    private static final String PREF_NAME = "loginsdk_device";
    private static final String KEY_DID = "did";
    private static final String KEY_LAST_LOGIN_OPERATE = "last_login_operate";

    private DeviceIdStore() {
    }

    /**
     * Every caller except getDeviceId assumes LoginConfig.appContext is already set.
     */
    private static SharedPreferences prefs() {
        return LoginConfig.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveDeviceId(String did) {
        prefs().edit().putString(KEY_DID, did).apply();
    }

    /** 随请求上报；未下发时为空串 */
    public static String getDeviceId() {
        if (LoginConfig.appContext == null) {
            return "";
        }
        return prefs().getString(KEY_DID, "");
    }

    public static void onLoginSuccess(int operate) {
        // Each success overwrites the previous operate; only the latest is kept.
        prefs().edit().putInt(KEY_LAST_LOGIN_OPERATE, operate).apply();
    }
}
