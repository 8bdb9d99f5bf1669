/*
 * Base for AppCompatActivity pages, the same as the FragmentActivity base. onCreate makes a page
 * life cycle, and each later step calls it after the platform's handling. Every forward checks for
 * null, since ActivityLifeCycle.newInstance() may give none. The life cycle may consume a back
 * press, and backEvent tells it about a title-bar back and then closes the page.
 */
package com.dortefen.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.baseui.ActivityLifeCycle;

/**
 * Base of the app's app-compat pages (action bar themes): hands each life-cycle step to the page life cycle that the app names
 * at start ({@link ActivityLifeCycle#newInstance()}); none is made when the app named none.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    private ActivityLifeCycle.IActivityLifeCycle mActivityLifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh life cycle for each page; init must come before onCreate so it knows its page.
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
        super.onResume();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onPause();
        }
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
        // The page is finished first, so the life cycle's overridePendingTransition affects this
        // closing animation.
        super.finish();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Called after the platform's onDestroy; the life cycle releases its page here.
        super.onDestroy();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When the life cycle returns true, the press is consumed and the page stays open.
        if (mActivityLifeCycle != null && mActivityLifeCycle.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The page's own back (title-bar back button): tells the life cycle, then closes the page.
     */
    public void backEvent() {
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.backEvent();
        }
        // backEvent runs first so its log is written while the life cycle still holds the page,
        // which onDestroy clears later.
        finish();
    }
}
