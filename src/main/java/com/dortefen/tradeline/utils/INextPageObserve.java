package com.dortefen.tradeline.utils;

/**
 * A list that opens the detail page of its next item when asked (NextPageNotifyManager).
 */
public interface INextPageObserve {
    void jumpToNextPage();
}
