/*
 * Passes a click on to onDoubleClick only when more than 1000 ms have passed since the last click
 * it passed on, so taps inside that second are dropped.
 */
package com.dortefen.car.utils;

import android.view.View;

public abstract class OnDoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_TIME = 1000;
    private long lastClick = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClick) > DOUBLE_TIME) {
            onDoubleClick(view);
            lastClick = currentTime;
        }
    }

    public abstract void onDoubleClick(View view);
}
