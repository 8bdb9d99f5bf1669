package com.dortefen.car.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.utils.PreferencesContextUtils;

/**
 * The car trade line's private preferences: the app's default private file, plus flags kept in a
 * file of their own (file, key) such as the bottom-tab red points.
 */
public class PrivatePreferencesUtils extends com.dortefen.utils.PrivatePreferencesUtils {

    private static SharedPreferences filePrefs(Context context, String file) {
        if (context == null) {
            context = PreferencesContextUtils.getContext();
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        filePrefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return filePrefs(context, file).getBoolean(key, defValue);
    }
}
