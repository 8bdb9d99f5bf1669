/*
 * Adapts an older ActivityLifeCycle.IActivityLifeCycle to the share module's IActivityLifeCycle by
 * passing each call and its arguments to the wrapped object. The adapter adds no state and no
 * ordering of its own, so calls reach the wrapped object in whatever order the caller makes them.
 */
package com.dortefen.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.share.api.IActivityLifeCycle;

/*
    将旧的ActivityLifeCycle接口适配为Share模块的IActivityLifeCycle接口
 */
final class ActivityLifeCycleImpl implements IActivityLifeCycle {
    /**
     * May be null; every method checks it before forwarding, so with null each void call does
     * nothing.
     */
    private final ActivityLifeCycle.IActivityLifeCycle lifeCycle;

    ActivityLifeCycleImpl(ActivityLifeCycle.IActivityLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    @Override
    public void init(Activity activity) {
        if (lifeCycle != null) {
            lifeCycle.init(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (lifeCycle != null) {
            lifeCycle.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (lifeCycle != null) {
            lifeCycle.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        if (lifeCycle != null) {
            lifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        if (lifeCycle != null) {
            lifeCycle.onPause();
        }
    }

    @Override
    public void onStop() {
        if (lifeCycle != null) {
            lifeCycle.onStop();
        }
    }

    @Override
    public void finish() {
        if (lifeCycle != null) {
            lifeCycle.finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (lifeCycle != null) {
            lifeCycle.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        if (lifeCycle != null) {
            lifeCycle.onDestroy();
        }
    }

    @Override
    public void backEvent() {
        if (lifeCycle != null) {
            lifeCycle.backEvent();
        }
    }

    /**
     * With no wrapped object this returns false, so the back press is reported as not handled.
     */
    @Override
    public boolean onBackPressed() {
        return lifeCycle != null && lifeCycle.onBackPressed();
    }
}
