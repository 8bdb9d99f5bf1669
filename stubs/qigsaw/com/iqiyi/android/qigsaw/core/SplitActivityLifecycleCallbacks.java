// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.SplitActivityLifecycleCallbacks: passes on the lifecycle of
// the activities that belong to an installed split (by the current split info), with that split named.
package com.iqiyi.android.qigsaw.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

public abstract class SplitActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public abstract void onSplitActivityCreated(SplitBriefInfo splitInfo, Activity activity, Bundle savedInstanceState);

    public abstract void onSplitActivityStarted(SplitBriefInfo splitInfo, Activity activity);

    public abstract void onSplitActivityResumed(SplitBriefInfo splitInfo, Activity activity);

    public abstract void onSplitActivityPaused(SplitBriefInfo splitInfo, Activity activity);

    public abstract void onSplitActivityStopped(SplitBriefInfo splitInfo, Activity activity);

    public abstract void onSplitActivitySaveInstanceState(SplitBriefInfo splitInfo, Activity activity, Bundle outState);

    public abstract void onSplitActivityDestroyed(SplitBriefInfo splitInfo, Activity activity);

    private static SplitBriefInfo splitOf(Activity activity) {
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        if (manager == null) {
            return null;
        }
        String splitName = manager.getSplitNameForActivity(activity.getClass().getName());
        if (splitName == null || !manager.getInstalledSplits().containsKey(splitName)) {
            return null;
        }
        return new SplitBriefInfo(splitName, manager.getCurrentSplitInfoVersion());
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivityCreated(info, activity, savedInstanceState);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivityStarted(info, activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivityResumed(info, activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivityPaused(info, activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivityStopped(info, activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivitySaveInstanceState(info, activity, outState);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        SplitBriefInfo info = splitOf(activity);
        if (info != null) {
            onSplitActivityDestroyed(info, activity);
        }
    }
}
