/*
 * Static getters for app and device details that never return null. Each falls back to an empty
 * string when the Pay58 context is missing, the package lookup fails or the Build field is null.
 * App details come from the package manager's entry for the host app's own package.
 */
package com.telnetor.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.telnetor.sdk.api.Pay58;

/**
 * 随支付请求上报的应用与设备信息
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Any lookup failure, including a package that is not found, becomes null, so the callers fall
     * back to an empty string.
     */
    private static PackageInfo packageInfo() {
        Context context = Pay58.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        Context context = Pay58.getInstance().getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // versionName may be null even when the package info exists, so it is checked separately.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        // The int versionCode is turned into text, and a missing package gives an empty string
        // rather than "0".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getManufacturer() {
        // Build fields are checked for null so the report never carries the text "null".
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
