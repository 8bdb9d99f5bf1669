package com.dortefen.tribe.platformservice.appinfo;

import android.content.Context;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;

/**
 * The device identifiers the tribe module reports, taken from the app's device info.
 */
public class AppInfoUtils {

    public static String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceInfoUtils.getAndroidId(context);
    }
}
