/*
 * Gives a title bar activity one presenter that lives as long as the activity instance; no
 * life-cycle call after onCreate reaches the presenter.
 */
package com.dortefen.mvp;

import android.os.Bundle;

import com.dortefen.activity.TitlebarActivity;

/**
 * 带标题栏的MVP页面（非AppCompat基类）：onCreate之后用createPresent建出Present
 */
public abstract class WubaMvpTitlebarActivity<Present extends WubaMvpPresenter> extends TitlebarActivity {

    private Present mPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is made after super.onCreate returns, so currentPresent throws if it is
        // reached from inside TitlebarActivity's onCreate.
        super.onCreate(savedInstanceState);
        if (mPresent == null) {
            mPresent = createPresent();
        }
    }

    protected abstract Present createPresent();

    /**
     * Throws when called before onCreate has run or when createPresent returned null.
     */
    protected Present currentPresent() {
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        } else {
            return mPresent;
        }
    }
}
