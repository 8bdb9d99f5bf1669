package com.dortefen.xxzl.common.ui;

/**
 * A fragment that may use the back key itself (answers true when it did).
 */
public interface BackPressHandler {

    boolean handleBackPress();
}
