/*
 * Thin static wrappers over android.util.Log; String.valueOf turns a null message into the text
 * "null" instead of failing.
 */
package com.dortefen.xxzl.common.utils;

import android.util.Log;

/**
 * Log lines of the xxzl common code.
 */
public class LogWritter {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, Throwable tr) {
        // A null throwable logs an empty message, and a throwable without a message logs "null".
        Log.e(tag, tr == null ? "" : String.valueOf(tr.getMessage()), tr);
    }
}
