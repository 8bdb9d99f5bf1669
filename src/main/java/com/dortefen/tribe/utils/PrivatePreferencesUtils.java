/*
 * Static access to one private preferences file shared by the whole tribe module. init must run
 * before any getter or saver, or prefs throws. Every save uses apply, so a value is readable at
 * once while the disk write happens in the background.
 */
package com.dortefen.tribe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tribe's private preferences: one file, opened with the context handed to {@link #init(Context)}
 * when the tribe module starts.
 */
public class PrivatePreferencesUtils {

    private static final String FILE_NAME = "tribe_private_prefs";
    /**
     * Holds the application context when there is one, so an activity passed to init is not kept
     * alive.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs() {
        // Any read or write before init fails with IllegalStateException rather than silently
        // using no storage.
        if (sContext == null) {
            throw new IllegalStateException("PrivatePreferencesUtils.init was not called");
        }
        return sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply reports no result, so a failed disk write goes unnoticed by the caller.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Removing a key that does not exist has no effect, and later reads return the caller's
     * default value.
     */
    public static void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
