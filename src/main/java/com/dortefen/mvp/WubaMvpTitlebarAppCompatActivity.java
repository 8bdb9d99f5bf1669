/*
 * Base activity for title-bar screens that pairs each instance with one presenter: onCreate builds
 * it once through the subclass's createPresent, and currentPresent hands it back, throwing if it
 * is still null.
 */
package com.dortefen.mvp;

import android.os.Bundle;

import com.dortefen.activity.TitlebarAppCompatActivity;

public abstract class WubaMvpTitlebarAppCompatActivity<Present extends WubaMvpPresenter> extends TitlebarAppCompatActivity {

    private Present mPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresent == null) {
            mPresent = createPresent();
        }
    }

    protected abstract Present createPresent();

    protected Present currentPresent() {
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        } else {
            return mPresent;
        }
    }
}
