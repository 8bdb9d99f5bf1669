/*
 * Contract between the RN loading code and its host page: the page supplies the protocol and
 * statistics and receives load, hot-update, error, title-bar and loading-state callbacks.
 */
package com.dortefen.rn.common.vector;

/**
 * 承载RN bundle的页面（Fragment）：提供协议，接收加载、热更新、标题栏和加载态的回调。
 */
public interface IWubaRNVector {

    String getProtocol();

    void statistics(String eventName, long duration);

    void startLoadBundle();

    void completeLoadBundle();

    void exception(Exception exception);

    void startHotUpdate();

    void completeHotUpdate();

    void showTitleBarOrNot(boolean titleBarVisible, boolean isAnim);

    void floatTitle(boolean isFloat);

    void showLoading();

    void dismissLoading();
}
