/*
 * Watches every global layout of the decor view and reports keyboard visibility only when it
 * changes.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity when the soft keyboard appears or goes, from the height its window loses.
 */
public class KeyboardShowListener {

    public interface OnKeyboardShowListener {
        void onKeyboardShow(boolean visible);
    }

    private boolean mVisible;

    /**
     * Each call returns a new listener with its own visibility state.
     */
    public static KeyboardShowListener build() {
        return new KeyboardShowListener();
    }

    public void setSoftKeyboardListener(Activity activity, final OnKeyboardShowListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                // Shown when over a quarter of the height is covered: height 2000 with visible
                // bottom 1200 loses 800, more than 500.
                boolean shown = height > 0 && height - visible.bottom > height / 4;
                // Layout passes repeat often, so the listener hears only changes.
                if (shown != mVisible) {
                    mVisible = shown;
                    listener.onKeyboardShow(shown);
                }
            }
        });
    }
}
