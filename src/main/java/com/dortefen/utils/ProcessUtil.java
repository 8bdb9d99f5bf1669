/*
 * Finds the name of the current process and compares it with the package name to tell the main
 * process from the download service process. Once found, the name is cached in a static field: on
 * API 28 and up it comes from Application.getProcessName, and below that from matching this pid
 * among the running app processes.
 */
package com.dortefen.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Which process this code runs in.
 */
public class ProcessUtil {

    private static String sProcessName;

    public static String getProcessName() {
        if (sProcessName == null) {
            // Below API 28 this returns null until the context form has found and cached the name.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                sProcessName = Application.getProcessName();
            }
        }
        return sProcessName;
    }

    private static String getProcessName(Context context) {
        String name = getProcessName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    sProcessName = info.processName;
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The main process carries the package name; an unknown name counts as main. */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // A null or empty name, for example when the running process list is unavailable, is
        // treated as the main process.
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }

    /** The download service runs in its own ":downloadapkservice" process. */
    public static boolean isBackgroundProcess(Context context) {
        return (context.getPackageName() + ":downloadapkservice").equals(getProcessName(context));
    }
}
