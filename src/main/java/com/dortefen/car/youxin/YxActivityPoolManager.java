package com.dortefen.car.youxin;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Keeps the car detail pages opened one from another to a few: when a new one registers and the
 * pool is full, the oldest still open is finished first. A page leaves the pool when it finishes.
 */
public class YxActivityPoolManager {

    private static final int MAX_ACTIVITIES = 3;
    private static final YxActivityPoolManager DEFAULT = new YxActivityPoolManager();

    private final LinkedList<Activity> mActivities = new LinkedList<>();

    public static YxActivityPoolManager getDefault() {
        return DEFAULT;
    }

    public synchronized void registerActivityIffullFinishFirst(Activity activity) {
        if (activity == null || mActivities.contains(activity)) {
            return;
        }
        while (mActivities.size() >= MAX_ACTIVITIES) {
            Activity oldest = mActivities.removeFirst();
            if (!oldest.isFinishing()) {
                oldest.finish();
            }
        }
        mActivities.addLast(activity);
    }

    public synchronized void unRegisterActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
