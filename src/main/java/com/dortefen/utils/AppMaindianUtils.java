package com.dortefen.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Action-log points of the app itself: the first time the app is opened from outside (a push,
 * a link) and failures of background work.
 */
public class AppMaindianUtils {

    /** True until the time of the first outside opening has been recorded. */
    public static boolean isFirstappDiaoqi(Context context) {
        return TextUtils.isEmpty(WubaPersistentUtils.getFirstAppDiaoqiTime(context));
    }

    /** Logs how many apps besides the system ones are installed. */
    public static void appListMaidian(Context context) {
        int count = 0;
        for (android.content.pm.ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        ActionLogUtils.writeActionLogNC(context, "applist", "count", String.valueOf(count));
    }

    public static void actionObserveLog(Context context, String type, Throwable e) {
        ActionLogUtils.writeActionLogNC(context, "observe", type, e == null ? "" : String.valueOf(e.getMessage()));
    }
}
