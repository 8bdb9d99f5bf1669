package com.dortefen.tradeline.title;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;

/**
 * What the buttons of a list page's title bar do; the page hands it to its TitleUtils.
 */
public interface TitleHandler {
    void backEvent();

    void showPub();

    void handleMap(boolean mapShown);

    void search();

    void jumpBroker();

    void configBottom(ListBottomEnteranceBean bean);

    /** The title bar's "add to desktop" entry; pages without one keep this default. */
    default void addShortCut() {
    }
}
