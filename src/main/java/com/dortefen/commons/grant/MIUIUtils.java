/*
 * Reads the "ro.miui.ui.version.name" system property through reflection on the hidden
 * SystemProperties class and treats any non-empty value as MIUI.
 */
package com.dortefen.commons.grant;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Whether the device runs MIUI (its permission pages differ).
 */
public class MIUIUtils {

    public static boolean isMIUI(Context context) {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
