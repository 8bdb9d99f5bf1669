package com.dortefen.tribe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device facts the tribe pages and logs use: screen size, model and the app's version code.
 */
public class DeviceInfoUtils {

    public static int getScreenWidth(Context context) {
        return com.dortefen.commons.deviceinfo.DeviceInfoUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.dortefen.commons.deviceinfo.DeviceInfoUtils.getScreenHeight(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The installed app's version code, or 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
