package com.dortefen.car.utils;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list item click listener that lets through one click per second, so a quick double tap opens
 * a detail page only once. Subclasses handle the click in {@link #onDoucleItemClick}.
 */
public abstract class OnDoubleItemClickListener implements AdapterView.OnItemClickListener {
    private static final long DOUBLE_TIME = 1000;
    /**
     * Starts at 0, so the first click always passes the time check.
     */
    private long lastClick = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClick) > DOUBLE_TIME) {
            lastClick = currentTime;
            onDoucleItemClick(parent, view, position, id);
        }
    }

    public abstract void onDoucleItemClick(AdapterView<?> parent, View view, int position, long id);
}
