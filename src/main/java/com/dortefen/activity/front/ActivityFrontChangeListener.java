package com.dortefen.activity.front;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.dortefen.activity.hotlaunch.HotLaunchActivity;
import com.dortefen.activity.hotlaunch.manager.HotLaunchAdManager;
import com.dortefen.application.ForegroundHelper;
import com.dortefen.commons.log.LOGGER;

/**
 * When the app comes back to the foreground after a while in the background (not at its start),
 * shows the warm-start splash ad page ({@link HotLaunchActivity}) over the page that came back.
 */
public class ActivityFrontChangeListener implements ForegroundHelper.AppStatusListener {

    private static final String TAG = "ActivityFrontChange";

    /** Shorter trips to the background bring no splash ad. */
    static final long MIN_BACKGROUND_MILLIS = 5 * 60 * 1000L;

    /** When the app went to the background (elapsed realtime), 0 while in the foreground. */
    private long mBackgroundAt;

    public ActivityFrontChangeListener(Application application) {
    }

    @Override
    public void onForeground(boolean isStartApp, Activity activity) {
        long backgroundAt = mBackgroundAt;
        mBackgroundAt = 0;
        if (isStartApp || backgroundAt == 0 || activity == null || activity.isFinishing()
                || activity instanceof HotLaunchActivity) {
            return;
        }
        long away = SystemClock.elapsedRealtime() - backgroundAt;
        // a push tap blocks the splash for a while (HotLaunchAdManager.resetAdDisabledDelay)
        if (away < MIN_BACKGROUND_MILLIS || HotLaunchAdManager.INSTANCE.isAdDisabled()) {
            return;
        }
        LOGGER.d(TAG, "back after " + away + " ms, show hot launch ad over " + activity.getClass().getSimpleName());
        Intent intent = new Intent(activity, HotLaunchActivity.class);
        // A page opened from a notification keeps the notification's look on the splash.
        intent.putExtra("is_notify_distribute",
                activity.getIntent() != null && activity.getIntent().getBooleanExtra("is_notify_distribute", false));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackground() {
        mBackgroundAt = SystemClock.elapsedRealtime();
    }
}
