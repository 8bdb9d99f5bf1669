package com.dortefen.tradeline.utils;

/**
 * The filter state of a list page: whether it shows a filter bar, whether the list on screen is
 * the result of a filter the user just ran, and whether a detail page was opened from it since.
 */
public class StateManager {

    private final boolean mShowSift;
    private boolean mCurrentSift;
    private boolean mVisitDetail;

    public StateManager(boolean showSift, boolean currentSift) {
        mShowSift = showSift;
        mCurrentSift = currentSift;
    }

    public boolean isShowSift() {
        return mShowSift;
    }

    public boolean isCurrentSift() {
        return mCurrentSift;
    }

    public void setCurrentSift(boolean currentSift) {
        mCurrentSift = currentSift;
    }

    public boolean isVisitDetail() {
        return mVisitDetail;
    }

    public void setVisitDetail(boolean visitDetail) {
        mVisitDetail = visitDetail;
    }
}
