/*
 * Watches global layout on an activity's decor view and compares the window's visible height with
 * the last recorded one. A drop above the threshold is reported as the keyboard showing, with the
 * size of the drop; a rise above it is reported as hiding. The constructor registers the listener,
 * and release removes it from the view tree observer.
 */
package com.dortefen.rn.view.inputbox;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起：比较Activity可见区域高度的变化
 */
public class SoftKeyBoardHelper {

    /**
     * 可见高度变化超过该值才视为键盘状态改变
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View mRootView;
    /**
     * 0 means not measured yet. The baseline changes only when a change passes the threshold, so
     * small shifts are measured against the same baseline.
     */
    private int mVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mRootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // The first layout only records the baseline and reports nothing.
            if (mVisibleHeight == 0) {
                mVisibleHeight = visibleHeight;
                return;
            }
            // The threshold is in pixels. Example: baseline 1800 and new height 1000 differ by
            // 800, which is over 200, so keyBoardShow(800) runs and the baseline becomes 1000;
            // going back to 1800 reports hide.
            if (mVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                if (mListener != null) {
                    mListener.keyBoardShow(mVisibleHeight - visibleHeight);
                }
                mVisibleHeight = visibleHeight;
            } else if (visibleHeight - mVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                if (mListener != null) {
                    mListener.keyBoardHide();
                }
                mVisibleHeight = visibleHeight;
            }
        }
    };

    public SoftKeyBoardHelper(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        // Listening starts as soon as the helper is constructed, before any listener is set.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        mListener = listener;
    }

    public void release() {
        mListener = null;
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide();
    }
}
