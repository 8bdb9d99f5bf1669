/*
 * Logs each split activity lifecycle event under QigsawManager.TAG, with one fixed message per
 * event; the split info, activity and bundle are not read. QigsawManager.applicationOnCreate
 * registers an instance with Qigsaw, so these methods run for activities that belong to splits.
 */
package com.dortefen.qigsaw;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.android.qigsaw.core.SplitActivityLifecycleCallbacks;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.dortefen.commons.log.LOGGER;

/**
 * The overrides only log and keep no state, so one instance can serve every split activity.
 */
public final class QigsawSplitActivityLifecycleCallbacks extends SplitActivityLifecycleCallbacks {

    @Override
    public void onSplitActivityCreated(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivityCreated");
    }

    @Override
    public void onSplitActivityStarted(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity) {
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivityStarted");
    }

    @Override
    public void onSplitActivityResumed(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity) {
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivityResumed");
    }

    @Override
    public void onSplitActivityPaused(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity) {
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivityPaused");
    }

    @Override
    public void onSplitActivityStopped(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity) {
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivityStopped");
    }

    @Override
    public void onSplitActivitySaveInstanceState(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity, @NonNull Bundle outState) {
        // Only logs; outState is left exactly as it was received.
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivitySaveInstanceState");
    }

    @Override
    public void onSplitActivityDestroyed(@NonNull SplitBriefInfo splitInfo, @NonNull Activity activity) {
        // Destroy is the last lifecycle event for an activity, and like the others it only logs.
        LOGGER.i(QigsawManager.TAG, "QigsawSplitActivityLifecycleCallbacks onSplitActivityDestroyed");
    }
}
