package com.dortefen.homepage.pullrefresh;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-to-refresh and scrolling of the home page, handed on to its sections.
 */
public interface OnHomeRefreshListener {

    /** The page is refreshed by a pull. */
    void onRefresh();

    void onRefreshStateChanged(RefreshState oldState, RefreshState newState);

    /**
     * The head of the page moved.
     *
     * @param percent        how far it is collapsed, 0 (open) to 1 (collapsed)
     * @param verticalOffset its offset in px, 0 when open, negative as it collapses
     */
    void onOffsetChanged(float percent, int verticalOffset);
}
