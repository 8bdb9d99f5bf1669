/*
 * Tracks the class name and intent extras of the most recently resumed activity as a process-wide
 * singleton. getInstance registers the singleton once with the Application taken from
 * AppEnv.mAppContext. Recording code then reads the two strings, which stay empty until some
 * activity resumes after that registration.
 */
package com.dortefen.monitorsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortefen.commons.AppEnv;

/**
 * Knows the activity in front, so that recorded calls say which page made them. It starts
 * following the activities on first use.
 */
public class LifecycleActivity implements Application.ActivityLifecycleCallbacks {
    private static volatile LifecycleActivity sInstance;
    /**
     * Volatile because resume callbacks write these strings while calls may be recorded on other
     * threads.
     */
    private volatile String mActivityName = "";
    private volatile String mActivityInfo = "";

    public static LifecycleActivity getInstance() {
        if (sInstance == null) {
            synchronized (LifecycleActivity.class) {
                if (sInstance == null) {
                    LifecycleActivity la = new LifecycleActivity();
                    Context app = AppEnv.mAppContext;
                    // If the app context is not an Application, nothing is registered and both
                    // values stay empty.
                    if (app instanceof Application) {
                        ((Application) app).registerActivityLifecycleCallbacks(la);
                    }
                    sInstance = la;
                }
            }
        }
        return sInstance;
    }

    public String getActivityName() {
        return mActivityName;
    }

    public String getActivityInfo() {
        return mActivityInfo;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivityName = activity.getClass().getName();
        // A null intent gives an empty string. An intent with no extras gives the text "null" from
        // String.valueOf.
        mActivityInfo = activity.getIntent() == null ? "" : String.valueOf(activity.getIntent().getExtras());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
    }
}
