/*
 * Page life cycle that BaseActivity and BaseAppCompatActivity call at each step. It holds the page
 * from init until onDestroy and logs each step with the page's simple class name. finish sets the
 * slide animation, backEvent writes the "back" action log, and onBackPressed leaves back handling
 * to the page.
 */
package com.dortefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

/**
 * The app's page life cycle (named by InitApplication.initNetWork): logs the page's steps, writes
 * the back action log, and slides the page out when it closes.
 */
public class ActivityLifeCycleImpl implements ActivityLifeCycle.IActivityLifeCycle {

    private static final String TAG = "ActivityLifeCycleImpl";

    /**
     * Set by init and cleared by onDestroy; a call after that sees null, and name() gives "".
     */
    private Activity mActivity;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.d(TAG, "onCreate " + name() + " restored=" + (savedInstanceState != null));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOGGER.d(TAG, "onSaveInstanceState " + name());
    }

    @Override
    public void onResume() {
        LOGGER.d(TAG, "onResume " + name());
    }

    @Override
    public void onPause() {
        LOGGER.d(TAG, "onPause " + name());
    }

    @Override
    public void onStop() {
        LOGGER.d(TAG, "onStop " + name());
    }

    @Override
    public void finish() {
        if (mActivity != null) {
            // The base pages call this right after super.finish(), where the platform applies the
            // closing transition.
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LOGGER.d(TAG, name() + " starts " + intent + " for " + requestCode);
    }

    @Override
    public void onDestroy() {
        LOGGER.d(TAG, "onDestroy " + name());
        mActivity = null;
    }

    @Override
    public void backEvent() {
        if (mActivity != null) {
            // Written before the base page calls finish, while mActivity is still set.
            ActionLogUtils.writeActionLogNC(mActivity, "back", "back");
        }
    }

    @Override
    public boolean onBackPressed() {
        // False lets the base page go on to its default back handling.
        return false;
    }

    private String name() {
        return mActivity == null ? "" : mActivity.getClass().getSimpleName();
    }
}
