/*
 * Title-bar controls for an RN page: floating over content, visibility, and animated visibility.
 */
package com.dortefen.rn.common;

/**
 * RN页面标题栏的位置与显示
 */
public interface ITitileBarPosition {
    void titleFloat(boolean isFloat);

    void showTitleBar(boolean isShow);

    void showTitleWiteAnimation(boolean isShow, boolean isAnim);
}
