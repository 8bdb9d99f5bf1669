package com.dortefen.car.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package facts of the running app for the car list's request logs.
 */
public class CarPackageUtils {

    /**
     * The app's versionName, or "" when the package manager cannot say.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
