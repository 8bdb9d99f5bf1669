/*
 * Reports whether the device maker string matches and the API level is 26 to 28.
 */
package com.dortefen.notification;

import android.os.Build;

public class Utils {
    /**
     * 是否为 Android 8.0 至 9 的华为设备
     */
    public static boolean huaweiCheck(){
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 28;
    }
}
