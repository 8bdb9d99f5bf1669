package com.dortefen.tradeline.title;

/**
 * A title handler that also opens the footprint history.
 */
public interface HYTitleHandler extends TitleHandler {
    void footHistory();
}
