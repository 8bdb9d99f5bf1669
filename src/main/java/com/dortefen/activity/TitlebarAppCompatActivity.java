package com.dortefen.activity;

import android.os.Bundle;
import android.view.View;

import com.dortefen.baseui.R;
import com.dortefen.baseui.TitlebarHolder;

/**
 * Base of the app-compat pages with the common title bar: the page reads its intent, sets its content
 * (which includes the title bar), then names its title; the back button runs {@link #backEvent()}.
 */
public abstract class TitlebarAppCompatActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TitlebarHolder mTitlebarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent(getIntent().getExtras());
        inflateView();
        mTitlebarHolder = new TitlebarHolder(this);
        initTitle();
        setCustomTitle();
        initListener();
    }

    /** Sets the page's content view. */
    public abstract void inflateView();

    /** Reads the starting intent's extras (null when it has none). */
    public abstract void getDataFromIntent(Bundle bundle);

    /** Shows the title-bar buttons the page uses. */
    public abstract void initTitle();

    /** Writes the page's title. */
    public abstract void setCustomTitle();

    public TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    /**
     * Hooks the title-bar back button; pages add their own listeners after calling super. A page
     * that calls it from inflateView, before the title bar is bound, is hooked by onCreate's call.
     */
    public void initListener() {
        if (mTitlebarHolder != null && mTitlebarHolder.mLeftBtn != null) {
            mTitlebarHolder.mLeftBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            backEvent();
        }
    }
}
