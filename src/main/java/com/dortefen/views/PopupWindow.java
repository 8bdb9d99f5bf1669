package com.dortefen.views;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * A PopupWindow whose show and dismiss survive a window that is already gone (the page closed
 * meanwhile): the failure is logged instead of ending the app.
 */
public class PopupWindow extends android.widget.PopupWindow {

    private static final String TAG = "PopupWindow";

    public PopupWindow(View contentView) {
        super(contentView);
    }

    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            Log.e(TAG, "showAtLocation", e);
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "dismiss", e);
        }
    }
}
