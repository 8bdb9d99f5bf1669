package com.dortefen.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * Drives the loading / error panel (layout public_requestloading_web) that a page includes: the
 * panel is looked up in the given window or view.
 */
public class RequestLoadingWeb {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_IN_LOADING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_SUCCESS = 3;

    /** An error that has its own message for the panel. */
    public static class LoadingError extends Exception {
        public LoadingError(String message) {
            super(message);
        }
    }

    public static class LoadingNoDataError extends LoadingError {
        public LoadingNoDataError() {
            super("没有数据");
        }
    }

    public static class LoadingNoConnectionError extends LoadingError {
        public LoadingNoConnectionError() {
            super("网络不给力，请检查网络后重试");
        }
    }

    private final Context mContext;
    private final View mLoadingView;
    private final View mRequestInLoadingView;
    private final TextView mProgressText;
    private final View mRequestError;
    private final TextView mErrorText;
    private final TextView mRetryText;
    private View.OnClickListener mAgainListener;
    private int mStatus = STATUS_NORMAL;
    private Object mTag;

    public RequestLoadingWeb(Window window) {
        this(window.getDecorView());
    }

    public RequestLoadingWeb(Window window, View.OnClickListener againListener) {
        this(window.getDecorView());
        setAgainListener(againListener);
    }

    public RequestLoadingWeb(View root, View.OnClickListener againListener) {
        this(root);
        setAgainListener(againListener);
    }

    public RequestLoadingWeb(View root, View.OnClickListener againListener, View.OnClickListener cancelListener) {
        this(root);
        setAgainListener(againListener);
        // A tap on the panel while it loads cancels the request.
        mRequestInLoadingView.setOnClickListener(cancelListener);
    }

    public RequestLoadingWeb(View root) {
        mContext = root.getContext();
        mLoadingView = root.findViewById(R.id.public_request_loading_view);
        mRequestInLoadingView = mLoadingView.findViewById(R.id.RequestInLoading);
        mProgressText = (TextView) mLoadingView.findViewById(R.id.RequestLoadingProgressText);
        mRequestError = mLoadingView.findViewById(R.id.RequestError);
        mErrorText = (TextView) mLoadingView.findViewById(R.id.RequestLoadingErrorText);
        mRetryText = (TextView) mLoadingView.findViewById(R.id.RequestLoadingRetryText);
        mRequestError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgainListener != null) {
                    mAgainListener.onClick(v);
                }
            }
        });
    }

    public void setAgainListener(View.OnClickListener listener) {
        mAgainListener = listener;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setLoadBg(int color) {
        mLoadingView.setBackgroundColor(color);
    }

    public void setErrorText(String text) {
        mErrorText.setText(text);
    }

    /**
     * The retry line under the error text; an empty text hides it (an error that offers no retry).
     */
    public void setRetryText(String text) {
        mRetryText.setText(text);
        mRetryText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The error panel says the content is gone (a deleted post).
     */
    public void setDeletedErrorText() {
        mErrorText.setText(R.string.request_loading_deleted);
    }

    public void statuesToNormal() {
        if (mStatus != STATUS_NORMAL) {
            mLoadingView.setVisibility(View.GONE);
            mStatus = STATUS_NORMAL;
        }
    }

    public void statuesToInLoading() {
        statuesToInLoading(mContext.getString(R.string.request_loading_info));
    }

    public void statuesToInLoading(String msg) {
        if (mStatus != STATUS_IN_LOADING) {
            mLoadingView.setVisibility(View.VISIBLE);
            mRequestInLoadingView.setVisibility(View.VISIBLE);
            mRequestError.setVisibility(View.GONE);
            mProgressText.setText(msg);
            mStatus = STATUS_IN_LOADING;
        }
    }

    public void statuesToError() {
        statuesToError(mContext.getString(R.string.request_loading_fail));
    }

    /** A LoadingError shows its own message; any other failure the default one. */
    public void statuesToError(Exception e) {
        if (e instanceof LoadingError) {
            statuesToError(e.getMessage());
        } else {
            statuesToError();
        }
    }

    public void statuesToError(String msg) {
        if (mStatus != STATUS_ERROR) {
            mLoadingView.setVisibility(View.VISIBLE);
            mRequestInLoadingView.setVisibility(View.GONE);
            mRequestError.setVisibility(View.VISIBLE);
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(msg);
            mStatus = STATUS_ERROR;
        }
    }

    /** Error state whose panel stays hidden; only the status (and a later retry) remain. */
    public void statuesToErrorGoneErrorView(String msg) {
        mErrorText.setText(msg);
        mLoadingView.setVisibility(View.GONE);
        mStatus = STATUS_ERROR;
    }

    /** Error from a search answer: its status code is shown with the default message. */
    public void statuesToSearchError(String status) {
        statuesToError(mContext.getString(R.string.request_loading_fail) + "(" + status + ")");
    }

    public void statuesToSuccess() {
        if (mStatus != STATUS_SUCCESS) {
            mLoadingView.setVisibility(View.GONE);
            mStatus = STATUS_SUCCESS;
        }
    }
}
