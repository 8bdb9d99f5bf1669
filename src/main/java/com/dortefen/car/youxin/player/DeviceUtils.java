package com.dortefen.car.youxin.player;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device and app facts the car detail requests send.
 */
public class DeviceUtils {

    /** The app's version name, "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
