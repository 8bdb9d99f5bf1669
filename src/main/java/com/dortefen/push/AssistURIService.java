/*
 * Works in two modes, chosen by a boolean extra. In the first, started through `startURIService`,
 * it starts a service in another app through a fixed component. It passes this app's package name
 * and version name, then writes a log entry. In the second, where the service is reached without
 * that extra, it records the caller's "source" extra. It does this only when no running task
 * already has this app's activity on top. Split resources are loaded in `onCreate`, before any
 * intent is handled.
 */
package com.dortefen.push;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.AppVersionUtil;

import java.util.List;

/**
 * 调起腾讯新闻的辅助服务，并记录被外部拉起的来源
 */
public class AssistURIService extends IntentService {
    public static final String IS_PULL = "isPull";
    public final static String NOT_ALLOW_OPEN = "2";

    public AssistURIService() {
        super("AssistURIService");
    }

    /**
     * Only the value "2" suppresses the start; any other value, including null, starts the
     * service. An exception from `startService` is logged and not rethrown.
     */
    public static void startURIService(Context context, String isNeedStartByPush) {
        Intent intent = new Intent(context, AssistURIService.class);
        if (NOT_ALLOW_OPEN.equals(isNeedStartByPush)) {
            return;
        }
        intent.putExtra(IS_PULL, true);
        try {
            context.startService(intent);
        } catch (Exception e) {
            LOGGER.e("AssistURIService", e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isPull = intent.getBooleanExtra(IS_PULL, false);
        if (isPull) {
            try {
                Intent qqNewsIntent = new Intent();
                // This component call and its extras are wrapped in a try block. If the target app
                // is missing, or the start fails with an exception, the error is only logged, and
                // the log entry after it is skipped.
                qqNewsIntent.setComponent(new ComponentName("com.tencent.news", "com.tencent.news/.push.AssistURIService"));
                qqNewsIntent.putExtra("source", getPackageName());
                qqNewsIntent.putExtra("AssistFromAPPVersion", AppVersionUtil.getVersionName(getApplicationContext()));
                startService(qqNewsIntent);
                ActionLogUtils.writeActionLog(getApplicationContext(), "LQ", "LQdiaoqi", "-", "tengxun");
            } catch (Exception e) {
                LOGGER.e("'；'", e.toString());
            }
        } else {
            //应用已在运行时不记录
            if (isAppAlive(getApplicationContext(), getPackageName())) {
                return;
            }
            String from = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(from)) {
                ActionLogUtils.writeActionLog(getApplicationContext(), "DQ", "DQlaqu", "-", from);
            }
        }
    }

    /**
     * 应用是否打开
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 50 running tasks are scanned. The method returns true at the first task that holds
        // at least one activity and whose top activity belongs to the package, and false if none
        // match.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(50);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            LOGGER.d("AssistURIService", "numActivities:" + taskInfo.numActivities + "，topActivity=" + taskInfo.topActivity);
            if (taskInfo.numActivities != 0 && packageName.equals(taskInfo.topActivity.getPackageName())) {
                LOGGER.d("AssistURIService", "the " + packageName + " is running");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SplitInstallHelper.loadResources(this);
    }
}
