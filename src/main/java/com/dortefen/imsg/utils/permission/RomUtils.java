/*
 * Tells vendor systems apart: MIUI by a system property, Flyme by the build display string, the
 * others by a lowercase substring of the manufacturer name. The checks are independent, so more
 * than one can be true.
 */
package com.dortefen.imsg.utils.permission;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the device runs (their float window permissions differ).
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        // A null or empty version name reads as not MIUI.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean checkIsMeizuRom() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    public static boolean checkIsHuaweiRom() {
        return manufacturerContains("huawei");
    }

    public static boolean checkIs360Rom() {
        return manufacturerContains("qiku") || manufacturerContains("360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturerContains("oppo");
    }

    public static boolean checkIsVivoRom() {
        return manufacturerContains("vivo");
    }

    private static boolean manufacturerContains(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    /** A system property, or null when it is unset or unreadable. */
    static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection; any failure there gives null.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
