/*
 * ForegroundHelper calls onForeground and onBackground, and both go through report. report joins
 * the "processName:importance" entries from ActivityManager with commas, writes the list to the
 * debug log, and writes an action log with page type "processlist", the state, the reason and the
 * list. The one stored context serves both the system-service lookup and the action log.
 */
package com.dortefen.processlist;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.ForegroundHelper;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the app's running process list each time the app comes to the foreground or goes to the
 * background (a test option, WubaSetting.PROCESSLIST_REPORT_ENABLE).
 */
public class ProcessListForegroundChangeLister implements ForegroundHelper.AppStatusListener {

    private static final String TAG = "ProcessListForegroundChangeLister";

    /**
     * Held for the listener's whole life, so the context passed to the constructor stays
     * referenced that long.
     */
    private final Context mContext;

    public ProcessListForegroundChangeLister(Context context) {
        mContext = context;
    }

    @Override
    public void onForeground(boolean isStartApp, Activity activity) {
        // A foreground change caused by the app starting is reported as "start"; any other
        // foreground change is reported as "resume".
        report("foreground", isStartApp ? "start" : "resume");
    }

    @Override
    public void onBackground() {
        // A background change has no reason, so the reason field is empty.
        report("background", "");
    }

    private void report(String state, String reason) {
        // Example: processes "main" at importance 100 and "main:push" at 400 give
        // "main:100,main:push:400"; an empty list gives an empty string.
        String processes = TextUtils.join(",", getProcessNames(mContext));
        LOGGER.d(TAG, state + " processes: " + processes);
        ActionLogUtils.writeActionLogNC(mContext, "processlist", state, reason, processes);
    }

    /**
     * Names of the app's running processes, each with its importance.
     */
    static List<String> getProcessNames(Context context) {
        // An empty list is returned instead of null when no service or no process list is
        // available, so report can always join it.
        List<String> names = new ArrayList<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return names;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which here means nothing is reported.
        if (processes == null) {
            return names;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            names.add(info.processName + ":" + info.importance);
        }
        return names;
    }
}
