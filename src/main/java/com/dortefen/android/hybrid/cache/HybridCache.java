package com.dortefen.android.hybrid.cache;

import android.content.Context;

/**
 * Small values the hybrid layer keeps for the native side (e.g. the text a page copied, which the
 * clipboard command service compares with the clipboard), in the shared "wuba_shareParams" file.
 */
public class HybridCache {

    private static final String FILE = "wuba_shareParams";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
