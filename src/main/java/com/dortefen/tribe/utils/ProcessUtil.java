/*
 * Finds the current process's name from its kernel command line and caches it in a static field.
 * The other methods compare that name with the package name or with fixed process names.
 */
package com.dortefen.tribe.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessUtil {

    private static final String TAG = "ProcessUtil";

    private static String processName;

    /**
     * Reads /proc/<pid>/cmdline byte by byte and stops at the first NUL or end of file, so only
     * the first argument, the process name, is kept. ISO-8859-1 maps each byte to exactly one
     * char.
     */
    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            // Set before reading so a failed read returns an empty string instead of null. Because
            // the cache test is isEmpty, the next call tries the read again.
            processName = "";

            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" +
                        android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));

                int ch;
                StringBuilder builder = new StringBuilder();
                while ((ch = reader.read()) > 0) {
                    builder.append((char) ch);
                }
                builder.trimToSize();
                processName = builder.toString();

                LOGGER.d(TAG, "current process name is: " + processName);
            } catch (Exception e) {
                LOGGER.e(TAG, "read process name error", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        LOGGER.e(TAG, "close stream error", e);
                    }
                }
            }
        }

        return processName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName());
    }

    public static boolean isPluginProcess() {
        return "com.dortefen.plugin.dawn.process".equals(getProcessName());
    }

    /**
     * 是否是下载服务进程
     */
    public static boolean isBackgroundProcess(Context context) {
        // Matches the process named by the package name followed by the ":downloadapkservice"
        // suffix.
        return (context.getPackageName() + ":downloadapkservice").equals(ProcessUtil.getProcessName());
    }
}
