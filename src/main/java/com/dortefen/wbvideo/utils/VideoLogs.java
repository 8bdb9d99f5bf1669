/*
 * Writes debug and error lines under one fixed WBVideo tag, with no release switch.
 */
package com.dortefen.wbvideo.utils;

import android.util.Log;

public class VideoLogs {

    private static final String TAG = "WBVideo";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
