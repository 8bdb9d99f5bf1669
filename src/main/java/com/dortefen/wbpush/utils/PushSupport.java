/*
 * Decides Huawei push support from the device manufacturer alone, comparing it case-insensitively
 * against huawei and honor.
 */
package com.dortefen.wbpush.utils;

import android.os.Build;

/**
 * 厂商通道支持判断：华为推送只在华为/荣耀设备上可用
 */
public class PushSupport {
    public static boolean isSupported() {
        String manufacturer = Build.MANUFACTURER;
        return "huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer);
    }
}
