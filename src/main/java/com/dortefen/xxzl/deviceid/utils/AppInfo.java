/*
 * Keeps the app context given to init and reads package data from it for requests. Each public
 * getter returns an empty string, or null for getContext, until init gets a non-null context. A
 * failed package lookup also gives an empty string. packageInfo is only reached after sContext has
 * been checked for null.
 */
package com.dortefen.xxzl.deviceid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 设备id SDK所在应用的信息：init时记下应用context，请求从这里读包名、安装时间与版本
 */
public class AppInfo {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            // Keeping the application context stops a passed activity from being held. The passed
            // context itself is the fallback when no application context is returned.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
    }

    /**
     * 首次安装时间（毫秒）；读不到时为空串
     */
    public static String getInstallTime() {
        if (sContext == null) {
            return "";
        }
        try {
            return String.valueOf(packageInfo().firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用名|版本名|版本号|最后更新时间
     */
    public static String getAppDetail() {
        if (sContext == null) {
            return "";
        }
        try {
            PackageInfo info = packageInfo();
            ApplicationInfo app = sContext.getApplicationInfo();
            CharSequence label = sContext.getPackageManager().getApplicationLabel(app);
            // Example: "MyApp|2.1.0|210|1700000000000", built from the label, versionName,
            // versionCode and lastUpdateTime.
            return label + "|" + info.versionName + "|" + info.versionCode + "|" + info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
