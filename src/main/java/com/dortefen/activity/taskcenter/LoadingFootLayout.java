package com.dortefen.activity.taskcenter;

import android.view.View;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * The footer row of a paged list: loading the next page, or the failure that a tap retries.
 */
public class LoadingFootLayout {

    private final View mProgress;
    private final TextView mText;

    public LoadingFootLayout(View footView) {
        mProgress = footView.findViewById(R.id.loading_foot_progress);
        mText = (TextView) footView.findViewById(R.id.loading_foot_text);
    }

    public void showLoadingView() {
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(R.string.task_coin_list_loading);
    }

    public void showError() {
        mProgress.setVisibility(View.GONE);
        mText.setText(R.string.task_coin_list_load_error);
    }
}
