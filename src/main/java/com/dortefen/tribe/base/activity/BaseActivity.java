/*
 * Base Activity that passes each lifecycle call to an optional IActivityLifeCycle hook. It shows
 * the float window on resume and hides it on pause, and it plays open and close transitions. It
 * drops touches while paused and keeps the font scale at its default.
 */
package com.dortefen.tribe.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dortefen.tribe.R;
import com.dortefen.utils.TribeFloatWindowUtils;
import com.dortefen.wubaplatformservice.IActivityLifeCycle;

public class BaseActivity extends Activity {

    private IActivityLifeCycle mActivityLifeCycle;
    /**
     * True from onPause until the next onResume; dispatchTouchEvent uses it to swallow touches.
     */
    private boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance may return null, and every forwarding call below checks for null, so the
        // activity works without a hook.
        mActivityLifeCycle = ActivityLifeCycle.newInstance();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.init(this);
            mActivityLifeCycle.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onResume();
        }
        TribeFloatWindowUtils.showWindow(this);
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onPause();
        }
        TribeFloatWindowUtils.dismissWindow(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.finish();
        }
        // Set after super.finish() and the hook, so the close animation pair is used for every
        // finish.
        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so no view gets touches while the activity is paused.
        if (isPause) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // A hook that returns true consumes the back press. Otherwise the default back runs, and
        // if it throws, finish() closes the activity instead.
        if (mActivityLifeCycle != null && mActivityLifeCycle.onBackPressed()) {

        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    public void backEvent() {
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.backEvent();
        }
        finish();
        // Set after finish(), so the slide pair replaces the close pair that finish() set.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public boolean isPause() {
        return isPause;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        float fontScaleToBeChanged = configuration.fontScale;
        // Any scale other than 1, for example 1.3, resets the whole configuration to defaults, so
        // fontScale becomes 1. Text then ignores the system font size, and later calls skip this
        // block because the scale now reads 1.
        if (fontScaleToBeChanged != 1) {
            configuration = new Configuration();
            configuration.setToDefaults();// 设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
