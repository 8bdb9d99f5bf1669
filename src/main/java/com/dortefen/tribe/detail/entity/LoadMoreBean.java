package com.dortefen.tribe.detail.entity;

/**
 * The "more replies" row at the end of a reply page.
 */
public class LoadMoreBean implements IDetailItemBean {
    @Override
    public int getViewType() {
        return 20; // TribeDetailAdapter.VIEW_TYPE_LOAD_MORE
    }
}
