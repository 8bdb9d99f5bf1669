package com.dortefen.imsg.kpswitch.handler;

import android.view.View;

/**
 * Watches the height the root layout is measured with. When the soft keyboard opens, the window
 * shrinks the root by the keyboard height; when it closes, the root grows back. A change larger
 * than MIN_KEYBOARD_HEIGHT_DP is taken as the keyboard opening or closing, and the last keyboard
 * height is kept so a panel can take the same place.
 */
public class KPSwitchRootLayoutHandler {
    private static final int MIN_KEYBOARD_HEIGHT_DP = 80;

    private final int mMinKeyboardHeight;
    private int mOldHeight = -1;
    private int mOldWidth = -1;
    private boolean mIsKeyboardShowing;
    private int mKeyboardHeight;

    public KPSwitchRootLayoutHandler(View rootView) {
        mMinKeyboardHeight = (int) (MIN_KEYBOARD_HEIGHT_DP * rootView.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void handleBeforeMeasure(int width, int height) {
        if (mOldWidth != width) {
            // A new width (first pass, rotation) starts over: no keyboard decision from it.
            mOldWidth = width;
            mOldHeight = height;
            return;
        }
        int offset = mOldHeight - height;
        mOldHeight = height;
        if (Math.abs(offset) < mMinKeyboardHeight) {
            return;
        }
        if (offset > 0) {
            mIsKeyboardShowing = true;
            mKeyboardHeight = offset;
        } else {
            mIsKeyboardShowing = false;
        }
    }

    public boolean isKeyboardShowing() {
        return mIsKeyboardShowing;
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }
}
