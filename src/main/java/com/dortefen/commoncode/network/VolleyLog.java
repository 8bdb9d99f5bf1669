package com.dortefen.commoncode.network;

import android.util.Log;

/**
 * Log of the request library; debug lines only while {@link #DEBUG} is on.
 */
public class VolleyLog {
    public static final String TAG = "Volley";
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, args.length == 0 ? format : String.format(format, args), tr);
    }
}
