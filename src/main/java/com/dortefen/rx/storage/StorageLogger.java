/*
 * Sends storage debug and error messages to the shared logger under one tag, so they can be
 * filtered together.
 */
package com.dortefen.rx.storage;

import com.dortefen.commons.log.LOGGER;

/**
 * Log of the key-value storage.
 */
public class StorageLogger {
    private static final String TAG = "KvCache";

    public static void d(String msg) {
        LOGGER.d(TAG, msg);
    }

    public static void e(String msg) {
        LOGGER.e(TAG, msg);
    }
}
