package com.dortefen.tribe.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.tribe.base.activity.BaseActivity;

/**
 * A tribe page with a presenter: the presenter is created and started in onCreate, attached to
 * the page while it is resumed, told of activity results and destroyed with the page.
 */
public abstract class MVPActivity<View extends IMVPView, Present extends IMVPPresent<View>> extends BaseActivity {

    private Present mPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresent == null) {
            mPresent = createPresent();
        }
        currentPresent().onCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResume() {
        super.onResume();
        currentPresent().onAttachView((View) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentPresent().onDetachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentPresent().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresent != null) {
            mPresent.onDestroy();
            mPresent = null;
        }
    }

    protected abstract Present createPresent();

    /**
     * Throws when called before onCreate has run, after onDestroy, or when createPresent returned null.
     */
    protected Present currentPresent() {
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }
}
