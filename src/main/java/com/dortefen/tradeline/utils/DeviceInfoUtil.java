/*
 * Returns the screen width or height in pixels, read from the context's display metrics on each
 * call.
 */
package com.dortefen.tradeline.utils;

import android.content.Context;

public class DeviceInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
