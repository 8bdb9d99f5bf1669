package com.dortefen.jump.utils;

import android.util.Log;

import com.dortefen.jump.JumpSDK;

/**
 * Debug log of the jump SDK; writes only when JumpSDK was set up with debug on.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (JumpSDK.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (JumpSDK.isDebug()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }
}
