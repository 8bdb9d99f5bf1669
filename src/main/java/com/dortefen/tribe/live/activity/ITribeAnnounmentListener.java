package com.dortefen.tribe.live.activity;

/**
 * Clicks on the live room announcement's expand/collapse control.
 */
public interface ITribeAnnounmentListener {
    void onExpandClick();

    void onCollapseClick();
}
