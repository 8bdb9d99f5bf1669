package com.dortefen.todaynews.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The tip bar over a news list ("n new items", "refresh failed"): shown for a few seconds, then
 * hidden; an empty tip shows nothing.
 */
public class RecomTipsController {

    static final long SHOW_MILLIS = 2000;

    private final TextView mTipsTv;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mTipsTv.setVisibility(View.GONE);
        }
    };

    public RecomTipsController(TextView tipsTv) {
        mTipsTv = tipsTv;
    }

    public void tipsShow(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        mTipsTv.removeCallbacks(mHideRunnable);
        mTipsTv.setText(tips);
        mTipsTv.setVisibility(View.VISIBLE);
        mTipsTv.postDelayed(mHideRunnable, SHOW_MILLIS);
    }

    public void tipsHide() {
        mTipsTv.removeCallbacks(mHideRunnable);
        mTipsTv.setVisibility(View.GONE);
    }
}
