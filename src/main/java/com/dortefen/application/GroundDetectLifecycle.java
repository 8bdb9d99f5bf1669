/*
 * Counts started activities across the app to detect switches between foreground and background.
 * The counter rises in onActivityStarted and falls in onActivityStopped. The listener hears only
 * the 0→1 and 1→0 transitions, so moving between activities inside the app fires nothing. The
 * other lifecycle callbacks are left empty.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 全局监听Activity回调，主要用于监听应用前后台切换
 */
public class GroundDetectLifecycle implements Application.ActivityLifecycleCallbacks {

    //记录activity的个数
    private int mCount = 0;

    public interface GroundDetectListener {
        /**
         * 应用进入前台
         */
        void onForeground();

        /**
         * 应用进入后台
         *
         * @param activity
         */
        void onBackground(Activity activity);
    }

    private GroundDetectListener mListener;

    public GroundDetectLifecycle(GroundDetectListener listener) {
        mListener = listener;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        //保存activity要在activity执行到onStart方法时候才做，因为onCreate方法中的super.onCreate执行时候跳转了界面，会导致在执行activity的onStart的时候才会跳转界面
        mCount++;

        // Example: A starts (count 1, foreground fires), B starts (2), A stops (1), and no event
        // fires.
        if (mListener != null && mCount == 1) {
            mListener.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCount--;

        // The activity passed on is the last one to stop, which lets the listener inspect the
        // screen the user left from.
        if (mListener != null && mCount == 0) {
            mListener.onBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
