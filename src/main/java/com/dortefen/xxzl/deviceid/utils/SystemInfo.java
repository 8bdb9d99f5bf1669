/*
 * Builds one pipe-separated string of the OS release, API level, build increment, default locale
 * and time zone.
 */
package com.dortefen.xxzl.deviceid.utils;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统版本、语言与时区
 */
public class SystemInfo {

    /**
     * 版本号|API级别|版本增量|语言|时区，如 "14|34|eng.123|zh_CN|Asia/Shanghai"
     */
    public static String getSystemDetail() {
        return Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "|" + Build.VERSION.INCREMENTAL
                + "|" + Locale.getDefault() + "|" + TimeZone.getDefault().getID();
    }
}
