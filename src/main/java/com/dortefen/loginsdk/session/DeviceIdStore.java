/*
 * Stores the current user ID in a private SharedPreferences file; anyone may read it, but only
 * this package writes it.
 */
package com.dortefen.loginsdk.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 本机保存的当前登录用户ID
 */
public final class DeviceIdStore {
    private static final String PREF_NAME = "loginsdk_session";
    private static final String KEY_USER_ID = "userid";

    private DeviceIdStore() {
    }

    private static SharedPreferences prefs() {
        return LoginConfig.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" both before LoginConfig.appContext is set and when no ID is stored.
     */
    public static String getUserId() {
        if (LoginConfig.appContext == null) {
            return "";
        }
        return prefs().getString(KEY_USER_ID, "");
    }

    /**
     * Needs LoginConfig.appContext to be set; a null userId is stored as an empty string.
     */
    static void saveUserId(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId == null ? "" : userId).apply();
    }

    static void clearUserId() {
        // Removes the key, after which getUserId returns its default "".
        prefs().edit().remove(KEY_USER_ID).apply();
    }
}
