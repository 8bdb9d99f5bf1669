package com.dortefen.utils;

import android.content.Context;

/**
 * Holds the application context for preference reads made without a context at hand.
 */
public class PreferencesContextUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
