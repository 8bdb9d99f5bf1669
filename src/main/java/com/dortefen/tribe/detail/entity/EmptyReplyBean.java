package com.dortefen.tribe.detail.entity;

/**
 * The placeholder row shown under the reply title while a post has no reply.
 */
public class EmptyReplyBean implements IDetailItemBean {
    @Override
    public int getViewType() {
        return 9; // TribeDetailAdapter.VIEW_TYPE_REPLY_EMPTY
    }
}
