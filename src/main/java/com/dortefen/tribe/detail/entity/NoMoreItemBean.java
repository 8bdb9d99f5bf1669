package com.dortefen.tribe.detail.entity;

/**
 * The "no more replies" row once the last reply page is shown.
 */
public class NoMoreItemBean implements IDetailItemBean {
    @Override
    public int getViewType() {
        return 21; // TribeDetailAdapter.VIEW_TYPE_NO_MORE_REPLY
    }
}
