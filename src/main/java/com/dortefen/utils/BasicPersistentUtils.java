/*
 * Keeps upload, unread and city values in one private preferences file. Every accessor goes
 * through sp, which uses PreferencesContextUtils' context when given null.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent values of the basic business layer: the last error-log upload, message-centre
 * unread flags (by key) and the city chosen last.
 */
public class BasicPersistentUtils {

    private static final String FILE = "basic_persistent";

    private static SharedPreferences sp(Context context) {
        if (context == null) {
            context = PreferencesContextUtils.getContext();
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getIsUploadSuccess(Context context) {
        return sp(context).getBoolean("is_upload_success", false);
    }

    public static void saveIsUploadSuccess(Context context, boolean success) {
        sp(context).edit().putBoolean("is_upload_success", success).apply();
    }

    /**
     * Each key has its own flag, stored as message_center_unread_ plus the key. A key that was
     * never written reads false.
     */
    public static boolean getMessageCenterUnread(Context context, String key) {
        return sp(context).getBoolean("message_center_unread_" + key, false);
    }


    /**
     * Returns an empty string when no city has been stored.
     */
    public static String getSelectCityDir(Context context) {
        return sp(context).getString("select_city_dir", "");
    }

}
