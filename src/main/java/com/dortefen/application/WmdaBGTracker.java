/*
 * Logs how long the app stayed in the background. track registers one listener with
 * ForegroundHelper, and onBackground stamps the elapsed-realtime clock. The next onForeground that
 * is not an app start logs the difference in milliseconds as a "wmda"/"bgduration" action and
 * clears the stamp.
 */
package com.dortefen.application;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * WMDA 前后台统计：App 进入后台时记下时刻，回到前台时记一条埋点（wmda / bgduration），带后台停留的毫秒数
 */
public class WmdaBGTracker implements ForegroundHelper.AppStatusListener {
    private static boolean sTracking;

    private final Context mContext;
    private long mBackgroundAt;

    private WmdaBGTracker(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void track(Context context) {
        // Only the first call registers a listener; later calls and null contexts are ignored.
        if (sTracking || context == null) {
            return;
        }
        sTracking = true;
        ForegroundHelper.getInstance().addAppStatusListener(new WmdaBGTracker(context));
    }

    @Override
    public void onForeground(boolean isStartApp, Activity activity) {
        // Zero means no background stamp is pending. For example, going to the background at 10000
        // and returning at 13500 logs "3500".
        if (isStartApp || mBackgroundAt == 0) {
            return;
        }
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes.
        long duration = SystemClock.elapsedRealtime() - mBackgroundAt;
        mBackgroundAt = 0;
        ActionLogUtils.writeActionLog(mContext, "wmda", "bgduration", "-", String.valueOf(duration));
    }

    @Override
    public void onBackground() {
        mBackgroundAt = SystemClock.elapsedRealtime();
    }
}
