package com.dortefen.tradeline.title;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;

/**
 * The title-bar actions a list fragment carries out for its host page.
 */
public interface CommonTitleHandler {
    void search();

    void showPub();

    void configBottom(ListBottomEnteranceBean bean);
}
