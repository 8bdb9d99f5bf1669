package com.dortefen.tribe.utils;

import android.content.Context;

/**
 * Flags the tribe module keeps across runs.
 */
public class SPUtils {

    private static final String FILE_NAME = "tribe_sp";
    private static final String KEY_FIRST_PUBLISH = "first_publish";

    /**
     * True until the guide shown after the user's first post has been closed.
     */
    public static boolean isFirstPublish(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FIRST_PUBLISH, true);
    }

    public static void setFirstPublish(Context context, boolean firstPublish) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST_PUBLISH, firstPublish).apply();
    }
}
