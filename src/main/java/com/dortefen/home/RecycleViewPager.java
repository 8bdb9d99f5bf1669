/*
 * Reports when this ViewPager becomes visible or hidden to one optional listener: onShow when it
 * is attached to a window or a temporary detach ends, onHide when it is detached or a temporary
 * detach begins.
 */
package com.dortefen.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RecycleViewPager extends ViewPager {
    public interface OnShowListener {
        void onShow();

        void onHide();
    }

    private OnShowListener mListener;
    
    /**
     * Replaces any earlier listener; passing null stops the callbacks, because each hook checks
     * for null first.
     */
    public void setListener(OnShowListener l) {
        mListener = l;
    }

    public RecycleViewPager(Context context) {
        super(context);
    }

    public RecycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) {
            mListener.onHide();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onShow();
        }
    }

    @Override
    public void onStartTemporaryDetach()
    {
        super.onStartTemporaryDetach();

        if (mListener != null) {
            mListener.onHide();
        }
    }
    
    @Override
    public void onFinishTemporaryDetach()
    {
        super.onFinishTemporaryDetach();
        
        if (mListener != null) {
            mListener.onShow();
        }
    }
}
