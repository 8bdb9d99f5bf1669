/*
 * Base activity for the share component's pages that forwards each lifecycle step to an optional
 * host hook. The hook is built per activity from the builder the initializer holds. With no
 * builder, or a null instance, every forward is skipped. Most steps run the framework method first
 * and the hook after, while a back press lets the hook consume the event first.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.share.api.IActivityLifeCycle;
import com.dortefen.share.api.IActivityLifeCycleInstanceBuilder;
import com.dortefen.share.api.WubaShareInitializer;

/**
 * 分享组件页面的基类：生命周期交给宿主给的钩子（每个页面一个，宿主未设置时没有）
 */
public class BaseActivity extends Activity {
    private IActivityLifeCycle lifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IActivityLifeCycleInstanceBuilder builder = WubaShareInitializer.instance().getActivityLifeCycleInstanceBuilder();
        // A null builder leaves the hook null, and every method below checks for that.
        lifeCycle = builder == null ? null : builder.newInstance();
        if (lifeCycle != null) {
            // init runs before super.onCreate, so the hook is bound to the activity before the
            // framework creates it.
            lifeCycle.init(this);
        }
        super.onCreate(savedInstanceState);
        if (lifeCycle != null) {
            lifeCycle.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifeCycle != null) {
            lifeCycle.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifeCycle != null) {
            lifeCycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifeCycle != null) {
            lifeCycle.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifeCycle != null) {
            lifeCycle.onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (lifeCycle != null) {
            lifeCycle.finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (lifeCycle != null) {
            // The hook gets the intent and request code but not the options bundle.
            lifeCycle.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // A true return consumes the press, so neither backEvent nor the default back handling
        // runs.
        if (lifeCycle != null && lifeCycle.onBackPressed()) {
            return;
        }
        // Otherwise backEvent is reported before super handles the press.
        if (lifeCycle != null) {
            lifeCycle.backEvent();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifeCycle != null) {
            lifeCycle.onDestroy();
        }
    }
}
