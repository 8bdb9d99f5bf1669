/*
 * Stand-in for the maker's video player library (wplayer), which is not available: the holder of what the
 * player's play statistics are reported under.
 */
package com.dortefen.wplayer.statistics;

import android.content.Context;

/**
 * Holds what the player's play statistics are reported under: the app name given at start-up and the user info
 * (the device's Android ID).
 */
public class StatisticsManager {

    private static Context sContext;
    private static String sAppName;
    private static String sUserInfo;

    public static void init(Context context, String appName) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppName = appName;
    }

    public static void saveUserInfo(String userInfo) {
        sUserInfo = userInfo;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static String getUserInfo() {
        return sUserInfo;
    }
}
