/*
 * newInstance asks ActivityLifeCycle for a fresh object and wraps it in LifeCycleAdapter, which
 * holds no state of its own. Every adapter method forwards the same call, with the same arguments
 * and return value, to the wrapped object. Calls reach the host life cycle in exactly the order
 * the module activity makes them. Callers must handle a null result, which comes back when the
 * host has no life cycle class.
 */
package com.dortefen.platformserviceimp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.wubaplatformservice.IActivityLifeCycle;
import com.dortefen.wubaplatformservice.IActivityLifeCycleFactoryService;

/**
 * Gives module activities the app's page life cycle (baseui.ActivityLifeCycle, whose class the
 * app names at start): each call wraps a new instance of it; null when the app named none.
 */
public class ActivityLifeCycleFactoryServiceImpl implements IActivityLifeCycleFactoryService {

    @Override
    public IActivityLifeCycle newInstance() {
        // Returning null here instead of an adapter keeps callers from getting a wrapper around
        // nothing, which would throw on the first forwarded call.
        ActivityLifeCycle.IActivityLifeCycle lifeCycle = ActivityLifeCycle.newInstance();
        return lifeCycle == null ? null : new LifeCycleAdapter(lifeCycle);
    }

    /**
     * Any behaviour, including what happens when callbacks come out of order, belongs to the
     * wrapped host life cycle; the adapter adds nothing.
     */
    private static final class LifeCycleAdapter implements IActivityLifeCycle {

        /**
         * Never null, because newInstance constructs the adapter only with a non-null life cycle.
         */
        private final ActivityLifeCycle.IActivityLifeCycle mLifeCycle;

        LifeCycleAdapter(ActivityLifeCycle.IActivityLifeCycle lifeCycle) {
            mLifeCycle = lifeCycle;
        }

        @Override
        public void init(Activity activity) {
            mLifeCycle.init(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            mLifeCycle.onCreate(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            mLifeCycle.onSaveInstanceState(outState);
        }

        @Override
        public void onResume() {
            mLifeCycle.onResume();
        }

        @Override
        public void onPause() {
            mLifeCycle.onPause();
        }

        @Override
        public void onStop() {
            mLifeCycle.onStop();
        }

        @Override
        public void onDestroy() {
            mLifeCycle.onDestroy();
        }

        @Override
        public void finish() {
            mLifeCycle.finish();
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            mLifeCycle.startActivityForResult(intent, requestCode);
        }

        /**
         * Returns the host life cycle's answer unchanged.
         */
        @Override
        public boolean onBackPressed() {
            return mLifeCycle.onBackPressed();
        }

        @Override
        public void backEvent() {
            mLifeCycle.backEvent();
        }
    }
}
