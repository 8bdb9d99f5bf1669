package com.dortefen.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.activity.TitlebarActivity;

/**
 * A title bar page with a presenter: the presenter is created and started in onCreate, attached
 * to the page while it is resumed, told of activity results and destroyed with the page (it stays
 * reachable through {@link #currentPresent()} for the page's own onDestroy).
 */
public abstract class MVPTitlebarActivity<View extends IMVPView, Present extends IMVPPresent<View>> extends TitlebarActivity {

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
        }
    }

    protected abstract Present createPresent();

    /**
     * Throws when called before onCreate has run or when createPresent returned null.
     */
    protected Present currentPresent() {
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }
}
