/*
 * Static logger under tag WubaRN; e sends the throwable to Log.e with its message, and a null
 * throwable logs the text null.
 */
package com.dortefen.rn.common.log;

import android.util.Log;

/**
 * RN模块日志：错误总是输出
 */
public class WubaRNLogger {

    private static final String TAG = "WubaRN";

    private static volatile boolean sDebuggable;

    public static void init(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void e(Throwable e) {
        Log.e(TAG, e == null ? "null" : e.getMessage(), e);
    }
}
