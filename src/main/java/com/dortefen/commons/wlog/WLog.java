package com.dortefen.commons.wlog;

import android.util.Log;

/**
 * Log of the frame libraries. Printed while the build is not a release (or the gate switch is
 * on).
 */
public class WLog {
    private static final String TAG = "WLog";
    private static volatile WLogInitializer sInitializer;

    public static void init(WLogInitializer initializer) {
        sInitializer = initializer;
    }

    public static WLogInitializer getInitializer() {
        return sInitializer;
    }

    static boolean printable() {
        WLogInitializer init = sInitializer;
        return init == null || !init.isRelease();
    }

    public static void d(String msg) {
        if (printable()) {
            Log.d(TAG, msg == null ? "" : msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "" : msg);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, tr == null ? "" : String.valueOf(tr.getMessage()), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg == null ? "" : msg, tr);
    }
}
