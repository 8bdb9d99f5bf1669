package com.dortefen.wmrtc.util;

import android.util.Log;

/**
 * Logging of the WMRTC module. Debug, verbose and info lines are written only while debug logging
 * is on (WMRTC.enableLog); warnings and errors always.
 */
public class WLogUtils {
    private static final String PREFIX = "WMRTC-";
    private static volatile boolean sDebugLogEnable = false;

    public static void setsDebugLogEnable(boolean enable) {
        sDebugLogEnable = enable;
    }

    public static void v(String tag, String msg) {
        if (sDebugLogEnable) {
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebugLogEnable) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebugLogEnable) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * High-volume lines (stats reports) that go to the system log only while debug logging is on.
     */
    public static void systemLogd(String tag, String msg) {
        if (sDebugLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
