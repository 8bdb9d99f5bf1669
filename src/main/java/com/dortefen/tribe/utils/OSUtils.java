/*
 * Identifies the device vendor's ROM family from the manufacturer string, and reads Android system
 * properties by running the getprop command. Both methods are static and keep no state apart from
 * logging.
 */
package com.dortefen.tribe.utils;

import android.os.Build;

import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OSUtils {
    private static final String KEY_TAG = "OSUtils";

    public enum ROM {
        MIUI, // 小米系统
        Flyme, // 魅族系统
        EMUI, // 华为系统
        ColorOS, // OPPO系统
        FuntouchOS, // VIVO系统
        SmartisanOS,
        EUI, // 乐视系统
        Sense,
        AmigoOS,
        _360OS,
        NubiaUI,
        H2OS,
        YunOS,
        YuLong,
        SamSung, // 三星
        Sony, // 索尼
        Lenovo, // 联想
        LG, // LG
        Google, // 谷歌系统
        Other // 其他系统
    }

    /**
     * Lowercases Build.MANUFACTURER and returns the first vendor, in the order shown, whose key is
     * a substring of it. For example, "Xiaomi" becomes "xiaomi" and yields MIUI, and a
     * manufacturer matching no key yields Other. Because matching is by substring, a name
     * containing several keys takes the earliest branch.
     */
    public static ROM getROMType() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        LOGGER.d(KEY_TAG, "manufacturer=" + manufacturer);

        if (manufacturer.contains("huawei")) {
            return ROM.EMUI;
        } else if (manufacturer.contains("xiaomi")) {
            return ROM.MIUI;
        } else if (manufacturer.contains("oppo")) {
            return ROM.ColorOS;
        } else if (manufacturer.contains("vivo")) {
            return ROM.FuntouchOS;
        } else if (manufacturer.contains("meizu")) {
            return ROM.Flyme;
        } else if (manufacturer.contains("samsung")) {
            return ROM.SamSung;
        } else if (manufacturer.contains("sony")) {
            return ROM.Sony;
        } else if (manufacturer.contains("lg")) {
            return ROM.LG;
        } else if (manufacturer.contains("oneplus")) {
            return ROM.H2OS;
        }

        return ROM.Other;
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Starts a separate getprop process on every call and reads only the first line of its
            // output.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LOGGER.e(KEY_TAG, "Unable to read sysprop " + propName, ex);
            // Returns null when the command cannot be run or read. readLine also gives null if the
            // process prints nothing.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOGGER.e(KEY_TAG, "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                // The child process is destroyed on both the success and failure paths, so
                // repeated lookups do not leave processes behind.
                p.destroy();
            }
        }
        return line;
    }
}
