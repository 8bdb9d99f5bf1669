package com.dortefen.car.youxin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose smooth scroll speed can be changed: normal by default,
 * {@link #setSpeedSlow()} for the slow slide that shows the car category operations row.
 */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    private static final float MS_PER_INCH_NORMAL = 25f;
    private static final float MS_PER_INCH_SLOW = 300f;

    private float mMillisPerInch = MS_PER_INCH_NORMAL;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        mMillisPerInch = MS_PER_INCH_SLOW;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mMillisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
