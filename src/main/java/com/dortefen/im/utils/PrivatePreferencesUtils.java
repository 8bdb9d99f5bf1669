/*
 * Keeps the IM module's settings in the private preferences file. Ints and booleans are stored
 * directly, while beans go through Gson as JSON strings and come back as the class the caller asks
 * for.
 */
package com.dortefen.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.commons.AppEnv;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The IM module's private settings (file "im_private"); beans are stored as JSON.
 */
public class PrivatePreferencesUtils {
    private static final String FILE = "im_private";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application context, and the int and boolean helpers
        // always pass null.
        Context c = context != null ? context : AppEnv.mAppContext;
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveInt(String key, int value) {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        prefs(null).edit().putInt(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        prefs(null).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(null).getBoolean(key, defValue);
    }

    public static void saveBean(Context context, String key, Object bean) {
        // Saving a null bean stores a null string, which removes the key, so getBean then returns
        // null.
        prefs(context).edit().putString(key, bean == null ? null : new Gson().toJson(bean)).apply();
    }

    /** null when nothing is stored under key or it does not read as clazz */
    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
