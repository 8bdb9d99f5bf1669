package com.dortefen.imsg.utils;

import com.dortefen.commons.log.LOGGER;

/**
 * Log lines of the IM module, under the tag "im_wuba".
 */
public class IMLogs {
    private static final String TAG = "im_wuba";

    public static void log(String msg) {
        LOGGER.d(TAG, msg);
    }

    public static void log(String msg, Throwable tr) {
        LOGGER.d(TAG, msg, tr);
    }

    public static void logE(String msg, Throwable tr) {
        LOGGER.e(TAG, msg, tr);
    }
}
