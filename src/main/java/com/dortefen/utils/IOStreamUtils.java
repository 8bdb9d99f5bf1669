/*
 * Closes streams and cursors; null input does nothing, and closeQuietly swallows any exception
 * from close.
 */
package com.dortefen.utils;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Closing without caring about failures.
 */
public class IOStreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeCursor(Cursor cursor) {
        // Checking isClosed skips cursors already closed elsewhere.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
