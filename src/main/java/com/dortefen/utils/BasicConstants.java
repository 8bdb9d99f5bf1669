package com.dortefen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Basic lookups about the running app.
 */
public class BasicConstants {

    /**
     * The class name of the activity in front: the context itself when it is an activity,
     * otherwise the top activity of the app's current task. Null when none is known.
     */
    public static String getName(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return context.getClass().getName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        return top == null ? null : top.getClassName();
    }
}
