package com.dortefen.tribe.publish.rn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last soft keyboard height measured on a publish page, so the next publish menu opens
 * its panel at that height.
 */
public class PublishKeyBoardSharedPreferences {
    private static final String SP_NAME = "tribe_publish_keyboard";
    private static final String KEY_HEIGHT = "keyboard_height";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean save(Context context, int keyboardHeight) {
        return getPreferences(context).edit().putInt(KEY_HEIGHT, keyboardHeight).commit();
    }

    public static int get(Context context, int defaultHeight) {
        return getPreferences(context).getInt(KEY_HEIGHT, defaultHeight);
    }
}
