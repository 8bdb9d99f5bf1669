/*
 * A refresh header for SmartRefreshLayout, built in code as a centered horizontal row: a 20 dp
 * ProgressBar, hidden at first, followed by a grey hint text. The refresh layout drives it through
 * two calls. onStateChanged swaps the hint and the spinner visibility for each pull state.
 * onFinish hides the spinner, shows success or failure, and returns how long that result stays up.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 网页下拉刷新的头部：提示文字随下拉状态变化，刷新时显示转圈
 */
public class ProgressRefreshHeader extends InternalAbstract implements RefreshHeader {

    private final ProgressBar mProgressBar;
    private final TextView mHintText;

    public ProgressRefreshHeader(Context context) {
        super(context, null, 0);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        // This uses the view's own resources, and the cast truncates; for example, 20 dp at
        // density 2.75 is 55 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        content.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
        mProgressBar.setVisibility(GONE);
        mHintText = new TextView(context);
        mHintText.setTextColor(Color.parseColor("#666666"));
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap before the text is half the spinner size, 10 dp. It stays even while the spinner
        // is GONE, because the margin belongs to the text.
        textParams.leftMargin = size / 2;
        content.addView(mHintText, textParams);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(content, params);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                mProgressBar.setVisibility(GONE);
                mHintText.setText("下拉刷新");
                break;
            // Spinner visibility is left as it is; coming from PullDownToRefresh, it is already
            // hidden.
            case ReleaseToRefresh:
                mHintText.setText("释放立即刷新");
                break;
            // Both the moment just after release and the refreshing state itself show the spinner.
            case Refreshing:
            case RefreshReleased:
                mProgressBar.setVisibility(VISIBLE);
                mHintText.setText("正在刷新...");
                break;
            // Any other state leaves text and spinner untouched, so the result text set by
            // onFinish stays until the next pull.
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgressBar.setVisibility(GONE);
        mHintText.setText(success ? "刷新完成" : "刷新失败");
        // The layout waits this many milliseconds, 300, before collapsing the header, which keeps
        // the result text visible.
        return 300;
    }
}
