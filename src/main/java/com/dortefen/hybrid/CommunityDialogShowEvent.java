/*
 * A plain holder whose public isShow flag the constructor sets and callers can still change.
 */
package com.dortefen.hybrid;

/**
 * 小区选择框显示/关闭时在总线上发出的事件
 */
public class CommunityDialogShowEvent {

    public boolean isShow;

    public CommunityDialogShowEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
