package com.dortefen.tribe.detail.entity;

/**
 * One picture of a post, one row of the detail list.
 */
public class PictureItemBean implements IDetailItemBean {
    public String url;
    public int width;
    public int height;
    /** Place of the picture among the post's pictures (for the big picture view). */
    public int index;

    @Override
    public int getViewType() {
        return 4; // TribeDetailAdapter.VIEW_TYPE_PICTURE
    }
}
