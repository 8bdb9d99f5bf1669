/*
 * Adds a hook to a list view that is consulted on each touch-down. The list still handles every
 * event through super first, and only the value returned for touch-down comes from the listener
 * when one is set.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchListView extends ListView {

    public interface OnCancelClickListener {
        boolean onItemLongClick(MotionEvent event);
    }

    OnCancelClickListener cancelClickListener;

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        // The listener's return value replaces super's result for touch-down only; for other
        // actions, or when no listener is set, super's result is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN && cancelClickListener != null) {
            return cancelClickListener.onItemLongClick(event);
        }
        return onTouchEvent;
    }

    public void setCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

}
