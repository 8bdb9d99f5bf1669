/*
 * Logs debug and error lines under a WPush- tag prefix with no release switch; Push and
 * PushManager2 log through this class.
 */
package com.dortefen.wbpush.utils;

import android.util.Log;

public class PushLogger {
    private static final String PREFIX = "WPush-";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
