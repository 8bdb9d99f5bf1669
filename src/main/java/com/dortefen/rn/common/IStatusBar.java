/*
 * Host activities that manage their own status bar receive RN's status-bar style, mode and
 * background settings here.
 */
package com.dortefen.rn.common;

/**
 * 自己控制状态栏的宿主Activity，RN设置状态栏时交给它处理
 */
public interface IStatusBar {
    void setStatusBarStyle(boolean darkContent, int backgroundColor);

    void setStatusBarMode(boolean darkContent);

    void setStatusBarBackground(int backgroundColor);
}
