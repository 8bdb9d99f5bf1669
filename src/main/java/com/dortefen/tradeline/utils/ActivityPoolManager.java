package com.dortefen.tradeline.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * Keeps the number of list pages open at once down: when a page registers and the pool is full,
 * the oldest page in it is finished.
 */
public class ActivityPoolManager {

    private static final int MAX_SIZE = 3;
    private static final ActivityPoolManager INSTANCE = new ActivityPoolManager();

    private final LinkedList<Activity> mPool = new LinkedList<>();

    public static ActivityPoolManager getDefault() {
        return INSTANCE;
    }

    public synchronized void registerActivityIffullFinishFirst(Activity activity) {
        if (activity == null || mPool.contains(activity)) {
            return;
        }
        if (mPool.size() >= MAX_SIZE) {
            Activity first = mPool.removeFirst();
            if (!first.isFinishing()) {
                first.finish();
            }
        }
        mPool.addLast(activity);
    }

    public synchronized void unRegisterActivity(Activity activity) {
        mPool.remove(activity);
    }
}
