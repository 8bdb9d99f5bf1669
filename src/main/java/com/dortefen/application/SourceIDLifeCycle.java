package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.actionlog.client.SourceID;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the action-log source of each page: a page sets its source with {@link #changeSource},
 * and whenever that page comes to the front again its source becomes the current one.
 */
public class SourceIDLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final SourceIDLifeCycle INSTANCE = new SourceIDLifeCycle();

    private final Map<Activity, String> mSources = new WeakHashMap<>();

    public static SourceIDLifeCycle getInstance() {
        return INSTANCE;
    }

    public void changeSource(Activity activity, String source) {
        mSources.put(activity, source);
        SourceID.setSource(source);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String source = mSources.get(activity);
        if (source != null) {
            SourceID.setSource(source);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mSources.remove(activity);
    }
}
