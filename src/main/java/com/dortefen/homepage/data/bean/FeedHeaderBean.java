/*
 * Holds the header data of a feed section on top of GuessLikeBean, mostly as plain getters and
 * setters. It keeps category in its own field, and it reports no preload images and no big image.
 */
package com.dortefen.homepage.data.bean;

import com.dortefen.home.ctrl.GuessLikeCtrl;
import com.dortefen.model.GuessLikeBean;

public class FeedHeaderBean extends GuessLikeBean {
    private String category;
    private String title;
    private String showlayer;
    private String layerTitle;
    private String subtitle;
    private String updateTag;
    private String titleIcon;
    private String toastBusinessType;
    /**
     * -1 means no business position has been set; any value from 0 up comes from
     * setBusinessPosition.
     */
    private int businessPosition = -1;
    private int positionInHome;
    /**
     * Public and mutable, so callers can flip it directly without a setter; it starts as false.
     */
    public boolean isRefresh = false;

    public FeedHeaderBean(GuessLikeCtrl ctrl) {
        super(ctrl);
    }

    /**
     * The value is stored only in this class's field and is not passed to the superclass, so
     * setter and getter stay paired here.
     */
    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLayerTitle() {
        return layerTitle;
    }

    public void setLayerTitle(String layerTitle) {
        this.layerTitle = layerTitle;
    }

    public String getShowlayer() {
        return showlayer;
    }

    public void setShowlayer(String showlayer) {
        this.showlayer = showlayer;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUpdateTag() {
        return updateTag;
    }

    public void setUpdateTag(String tag) {
        this.updateTag = tag;
    }

    @Override
    public String[] getPreImageUrl() {
        // Returns a fresh empty array instead of null, so callers can loop over it without a null
        // check.
        return new String[0];
    }

    @Override
    public boolean isBigImage() {
        return false;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getToastBusinessType() {
        return toastBusinessType;
    }

    public void setToastBusinessType(String toastBusinessType) {
        this.toastBusinessType = toastBusinessType;
    }

    public int getBusinessPosition() {
        return businessPosition;
    }

    public void setBusinessPosition(int businessPosition) {
        this.businessPosition = businessPosition;
    }

    public int getPositionInHome() {
        return positionInHome;
    }

    public void setPositionInHome(int positionInHome) {
        this.positionInHome = positionInHome;
    }
}
