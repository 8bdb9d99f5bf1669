/*
 * Logs share-component errors to Android's error log, printing a null message as the text "null".
 */
package com.dortefen.share.api;

import android.util.Log;

/**
 * 分享组件的日志
 */
public final class ShareLogger {
    private ShareLogger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
