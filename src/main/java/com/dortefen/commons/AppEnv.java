package com.dortefen.commons;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. Set by {@link AppCommonInfo#onCreate}.
 */
public class AppEnv {
    public static Context mAppContext;
}
