/*
 * Reports visibility changes to an optional OnShowListener: onShow when the layout is attached to
 * a window or finishes a temporary detach, onHide when it is detached or starts a temporary
 * detach.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class HomeNewsRelativeLayout extends RelativeLayout {
    private OnShowListener mListener;

    public HomeNewsRelativeLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeNewsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeNewsRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    private View view;
    private Context context;

    public void setListener(OnShowListener listener) {
        this.mListener = listener;
    }

    /**
     * Either callback can fire many times for one instance, since attach, detach and temporary
     * detach can each repeat.
     */
    public interface OnShowListener {
        public void onShow();

        public void onHide();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null)
            mListener.onHide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null)
            mListener.onShow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mListener != null)
            mListener.onHide();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mListener != null)
            mListener.onShow();
    }

    /**
     * Has an empty body; every constructor calls it after the super constructor.
     */
    public void initView(Context context) {}
}
