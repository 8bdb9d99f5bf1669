package com.dortefen.tribe.detail.entity;

/**
 * The row under the first five hot replies that unfolds the others.
 */
public class ReplyExpandItemBean implements IDetailItemBean {
    @Override
    public int getViewType() {
        return 22; // TribeDetailAdapter.VIEW_TYPE_REPLY_EXPAND_ITEM
    }
}
