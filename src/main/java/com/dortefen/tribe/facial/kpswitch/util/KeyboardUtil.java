/*
 * Detects the soft keyboard by comparing the window's visible frame with the root view's height on
 * every global layout. It passes the measured height to the keyboard-sized panel and reports
 * open/close changes to a listener. attach returns the listener it registered, and detach needs
 * that same object on the same activity to remove it. showKeyboard and hideKeyboard call the
 * InputMethodManager for a given view.
 */
package com.dortefen.tribe.facial.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.tribe.facial.kpswitch.widget.KPSwitchPaneConstraintLayout;

/**
 * Soft keyboard helpers: show/hide it, and watch the window for it opening and closing.
 */
public class KeyboardUtil {

    private static final int MIN_KEYBOARD_HEIGHT_DP = 80;

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    /**
     * Watches the activity's visible frame: a bottom more than 80dp above the window's bottom is
     * the keyboard. The panel gets the keyboard's height; the listener hears each change between
     * open and closed.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity,
            final KPSwitchPaneConstraintLayout panel, final OnKeyboardShowingListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        // 80dp converted to pixels and rounded to nearest: at density 2.75 this is 220.5, which
        // truncates to 220 px.
        final int minKeyboardHeight = (int) (MIN_KEYBOARD_HEIGHT_DP
                * activity.getResources().getDisplayMetrics().density + 0.5f);
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Starts false, so a first layout with the keyboard open reports true, while a
                    // first layout with it closed reports nothing.
                    private boolean mLastShowing;

                    @Override
                    public void onGlobalLayout() {
                        Rect frame = new Rect();
                        contentView.getWindowVisibleDisplayFrame(frame);
                        // Gaps up to the threshold count as closed, so small insets below the
                        // visible frame are not taken for a keyboard.
                        int keyboardHeight = contentView.getRootView().getHeight() - frame.bottom;
                        boolean showing = keyboardHeight > minKeyboardHeight;
                        // Runs on every layout while the keyboard is open, not only on a change. A
                        // new keyboard height reaches the panel even without an open/close change.
                        if (showing && panel != null) {
                            panel.refreshHeight(keyboardHeight);
                        }
                        if (showing != mLastShowing) {
                            mLastShowing = showing;
                            if (listener != null) {
                                listener.onKeyboardShowing(showing);
                            }
                        }
                    }
                };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return globalLayoutListener;
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        activity.findViewById(android.R.id.content).getViewTreeObserver()
                .removeOnGlobalLayoutListener(listener);
    }

    public static void showKeyboard(View view) {
        // Focus comes first because showSoftInput works for the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the view's window, so the view must be attached.
            // KPSwitchConflictUtil passes the focused view or else the panel.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
