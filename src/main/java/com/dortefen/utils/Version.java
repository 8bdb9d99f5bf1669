/*
 * Checks the running platform's API level against fixed thresholds, true at or above each.
 */
package com.dortefen.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Version {

    public static boolean atLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True on KitKat and every later level, not only on level 19.
     */
    public static boolean isApiLevel19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
