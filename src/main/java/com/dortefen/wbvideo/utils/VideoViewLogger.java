/*
 * Passes each message and tag unchanged to android.util.Log, at debug or error level.
 */
package com.dortefen.wbvideo.utils;

import android.util.Log;

public class VideoViewLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
