/*
 * Drives the footer row's progress bar and text from one state value, and turns taps into retries
 * only in the error state. The click handler and getViewState both read the last value given to
 * setViewState.
 */
package com.dortefen.todaynews.controller;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * The footer row of a news list: 0 loading the next page, 1 no more items, 2 loading failed (a
 * tap retries), 3 idle (more can be loaded by scrolling).
 */
public class FooterViewController {

    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_IDLE = 3;

    private final View mFooterView;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private View.OnClickListener mRetryListener;
    /**
     * Starts as idle, but the views show nothing of it until setViewState is first called, because
     * the constructor sets no text.
     */
    private int mState = STATE_IDLE;

    public FooterViewController(View footerView) {
        mFooterView = footerView;
        mProgressBar = footerView.findViewById(R.id.hy_news_footer_progress);
        mTextView = footerView.findViewById(R.id.hy_news_footer_text);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after construction. Taps in
                // other states, or with no listener, do nothing.
                if (mState == STATE_ERROR && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
    }

    public void setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    public int getViewState() {
        return mState;
    }

    public void setViewState(int state) {
        // The raw value is stored first, so an unknown number such as 7 comes back from
        // getViewState while the views show the idle look.
        mState = state;
        switch (state) {
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.hy_news_footer_loading);
                break;
            case STATE_NO_MORE:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.hy_news_footer_no_more);
                break;
            case STATE_ERROR:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.hy_news_footer_error);
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.hy_news_footer_idle);
                break;
        }
    }
}
