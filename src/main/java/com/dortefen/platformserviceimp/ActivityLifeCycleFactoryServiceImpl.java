package com.dortefen.platformserviceimp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.wubaplatformservice.IActivityLifeCycle;
import com.dortefen.wubaplatformservice.IActivityLifeCycleFactoryService;

import org.json.JSONObject;

/**
 * Gives module activities the host's page rule for leaving a page: a page opened by a jump whose
 * params say "backtoroot":true and that is the last page of its task returns to the app's start
 * page instead of leaving the app.
 */
public class ActivityLifeCycleFactoryServiceImpl implements IActivityLifeCycleFactoryService {

    @Override
    public IActivityLifeCycle newInstance() {
        return new ActivityLifeCycle();
    }

    static class ActivityLifeCycle implements IActivityLifeCycle {

        private static final String TAG = "ActivityLifeCycle";

        private Activity mActivity;
        private boolean mBackToRoot;

        @Override
        public void init(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (mActivity == null || mActivity.getIntent() == null) {
                return;
            }
            String protocol = mActivity.getIntent().getStringExtra("protocol");
            if (TextUtils.isEmpty(protocol)) {
                return;
            }
            try {
                mBackToRoot = new JSONObject(protocol).optBoolean("backtoroot");
            } catch (Exception e) {
                LOGGER.d(TAG, "protocol is not json: " + protocol);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
            mActivity = null;
        }

        @Override
        public void finish() {
            backToRootIfLast();
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        /**
         * The host never takes the back press over; the page finishes, and finish() returns to the
         * start page where the page asks for it.
         */
        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void backEvent() {
        }

        private void backToRootIfLast() {
            if (!mBackToRoot || mActivity == null || !mActivity.isTaskRoot()) {
                return;
            }
            mBackToRoot = false;
            Intent launch = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(launch);
            }
        }
    }
}
