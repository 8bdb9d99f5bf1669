package com.dortefen.utils;

/**
 * Process-wide state of the app start: whether loading the native libraries failed.
 */
public class ApplicationUtils {

    private static volatile boolean sSOFail;

    public static boolean isSOFail() {
        return sSOFail;
    }

    public static void setIsSOFail(boolean fail) {
        sSOFail = fail;
    }
}
