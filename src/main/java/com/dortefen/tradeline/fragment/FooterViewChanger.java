package com.dortefen.tradeline.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.views.RequestLoadingWeb;

/**
 * The footer of a paged list: loading, loaded, error or no more data. It drives the first progress
 * bar and text view found in the footer; the page's loading panel (when given) is the one the page
 * retries with.
 */
public class FooterViewChanger {

    /** A request started; the footer shows nothing yet. */
    public static final int STATUS_REQUEST = 2;
    /** The next page is loading. */
    public static final int STATUS_LOADING = 5;
    /** Loading failed. */
    public static final int STATUS_ERROR = 7;
    /** The list has no more pages. */
    public static final int STATUS_NO_MORE = 11;

    private final Context mContext;
    private final View mFootView;
    private final RequestLoadingWeb mRequestLoading;
    private final int mPageSize;
    private final ProgressBar mProgress;
    private final TextView mText;
    private int mStatus;
    private OnRetryClickListener mRetryClickListener;

    /**
     * Called when the error footer is tapped, to load the page again.
     */
    public interface OnRetryClickListener {
        void onRetryClick(View contentView);
    }

    public FooterViewChanger(Context context, View footView, int pageSize) {
        this(context, footView, null, pageSize);
    }

    public FooterViewChanger(Context context, View footView, RequestLoadingWeb requestLoading, int pageSize) {
        mContext = context;
        mFootView = footView;
        mRequestLoading = requestLoading;
        mPageSize = pageSize;
        mProgress = find(footView, ProgressBar.class);
        mText = find(footView, TextView.class);
    }

    /**
     * Shows status; text replaces the status's own text when given.
     */
    public void changeFooterStatus(int status, String text) {
        mStatus = status;
        if (mFootView == null) {
            return;
        }
        mFootView.setVisibility(View.VISIBLE);
        switch (status) {
            case STATUS_LOADING:
                show(true, text != null ? text : "正在加载...");
                mFootView.setOnClickListener(null);
                break;
            case STATUS_ERROR:
                show(false, text != null ? text : "加载失败");
                mFootView.setOnClickListener(mRetryClickListener == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRetryClickListener.onRetryClick(v);
                    }
                });
                break;
            case STATUS_NO_MORE:
                show(false, text != null ? text : "没有更多了");
                mFootView.setOnClickListener(null);
                break;
            default:
                show(false, text != null ? text : "");
                mFootView.setOnClickListener(null);
                break;
        }
    }

    public void changeFooterGoneStatus() {
        if (mFootView != null) {
            mFootView.setVisibility(View.GONE);
        }
    }

    public void stopLoadingAnim() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public RequestLoadingWeb getRequestLoading() {
        return mRequestLoading;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * How many rows a page has (the list asks for the next page near the end of one).
     */
    public int getPageSize() {
        return mPageSize;
    }

    private void show(boolean loading, String text) {
        if (mProgress != null) {
            mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (mText != null) {
            mText.setText(text);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
