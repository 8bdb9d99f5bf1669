/*
 * Writes one action log entry per pull gesture on a refresh header and ignores every other refresh
 * callback. onHeaderMoving sets a flag while the user drags the header. On the first move after
 * the finger lifts, it logs a web fuwushow event and clears the flag. A drag followed by the
 * release animation therefore logs once, however many move callbacks arrive. The context for the
 * log comes from the header's view.
 */
package com.dortefen.hybrid;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * @title: com.dortefen.hybrid
 * @description: 记录触发刷新时日志
 */
public class LogRefreshStateListener implements OnMultiPurposeListener {

    /**
     * True from the first dragging move until the first non-dragging move after it.
     */
    private boolean mPulling;

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if (isDragging) {
            mPulling = true;
        }

        // Example: moves with isDragging true, true, false, false log once, at the first false;
        // the second false finds mPulling already cleared.
        if (!isDragging && mPulling) {
            ActionLogUtils.writeActionLogNC(header.getView().getContext(), "web", "fuwushow");
            mPulling = false;
        }
    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }
}
