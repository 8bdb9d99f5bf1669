package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The view a WubaWebView shows when its page fails: built from a layout; a tap on its error part
 * asks for a reload.
 */
public abstract class WebErrorView {

    /** Return true when the tap has been handled; otherwise the page reloads. */
    public interface OnErrorClickListener {
        boolean onClick(View target);
    }

    private final View mView;
    private OnErrorClickListener mListener;

    public WebErrorView(Context context, int layoutRes) {
        mView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public View getView() {
        return mView;
    }

    public abstract View getErrView();

    public abstract View getDignoseView();

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        mListener = listener;
    }

    /** Wires the error part: the listener is asked first, else the retry runs. */
    public void bindRetry(final Runnable retry) {
        View err = getErrView();
        if (err == null) {
            return;
        }
        err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null || !mListener.onClick(v)) {
                    retry.run();
                }
            }
        });
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public int getVisibility() {
        return mView.getVisibility();
    }
}
