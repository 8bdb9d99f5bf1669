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
    private CharSequence[] mLayoutTexts;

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

    /**
     * Puts the texts on the first two text lines of the error part; a null text gives the line
     * its own (layout) text back.
     */
    public void setErrorText(String text, String subText) {
        java.util.List<android.widget.TextView> lines = new java.util.ArrayList<>();
        View err = getErrView();
        if (err instanceof android.widget.TextView) {
            lines.add((android.widget.TextView) err);
        } else if (err instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) err;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof android.widget.TextView) {
                    lines.add((android.widget.TextView) group.getChildAt(i));
                }
            }
        }
        if (mLayoutTexts == null) {
            mLayoutTexts = new CharSequence[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                mLayoutTexts[i] = lines.get(i).getText();
            }
        }
        String[] texts = {text, subText};
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            lines.get(i).setText(texts[i] != null ? texts[i] : (i < mLayoutTexts.length ? mLayoutTexts[i] : ""));
        }
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public int getVisibility() {
        return mView.getVisibility();
    }
}
