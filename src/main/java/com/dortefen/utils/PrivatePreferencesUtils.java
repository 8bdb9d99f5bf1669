/*
 * Wraps SharedPreferences with typed save and get helpers, and every call opens its file through
 * prefs, which falls back to the context held by PreferencesContextUtils when the caller passes
 * null. Writes use apply, so they reach memory at once and disk later. Beans are kept as Gson JSON
 * strings under a key and parsed back on read.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Preferences private to the app, kept in one default file; a few callers name their own file.
 */
public class PrivatePreferencesUtils {

    private static final String DEFAULT_FILE = "wuba_private_prefs";

    private static SharedPreferences prefs(Context context, String file) {
        // Callers that pass null depend on PreferencesContextUtils.setContext having been given a
        // context already; otherwise there is nothing to open the file with.
        if (context == null) {
            context = PreferencesContextUtils.getContext();
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context) {
        return prefs(context, DEFAULT_FILE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        saveBoolean(PreferencesContextUtils.getContext(), key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as the empty string, not null; use getStringWithValue with a default
     * when absence has to be told apart.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static String getStringWithValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void removePreference(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void saveBean(Context context, String key, Object bean) {
        // A null bean stores a null string, which SharedPreferences treats as removing the key, so
        // a later getBean returns null.
        saveString(context, key, bean == null ? null : new Gson().toJson(bean));
    }

    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        // Reads with a null default instead of the empty default of getString, so an absent key
        // and an empty value both lead to the null return below.
        String json = prefs(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
