package com.dortefen.tribe.publish.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible, zero-width popup that resizes with the input method
 * sits over the activity; on each of its layouts the keyboard height is the screen height less
 * the bottom of the popup's visible frame (0 when the keyboard is closed). The observer hears
 * each change.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity mActivity;
    private final View mPopupView;
    private KeyboardHeightObserver mObserver;
    private int mLastHeight = -1;
    private boolean mStarted;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    handleOnGlobalLayout();
                }
            };

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        mActivity = activity;
        mPopupView = new View(activity);
        setContentView(mPopupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        mPopupView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Shows the measuring popup once the activity's window is attached (posted until then).
     */
    public void start() {
        mStarted = true;
        final View parent = mActivity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && !isShowing() && parent.getWindowToken() != null && !mActivity.isFinishing()) {
                    setBackgroundDrawable(new ColorDrawable(0));
                    showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    /**
     * True while nothing is measured for an observer (not started, or closed).
     */
    public boolean isNotObserver() {
        return !mStarted || mObserver == null;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        mObserver = observer;
    }

    public void close() {
        mStarted = false;
        mObserver = null;
        mPopupView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        dismiss();
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        mPopupView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = Math.max(0, screenSize.y - rect.bottom);
        if (keyboardHeight == mLastHeight) {
            return;
        }
        mLastHeight = keyboardHeight;
        if (mObserver != null) {
            int isLandscape = mActivity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            mObserver.onKeyboardHeightChanged(keyboardHeight, isLandscape);
        }
    }
}
