/*
 * Reads and writes single string values in a named SharedPreferences file opened in private mode;
 * putString uses apply, so the write finishes later in the background.
 */
package com.dorneza.ocr.support;

import android.content.Context;

/**
 * OCR模块的本地设置：按文件名与键读写字符串
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
