/*
 * Carries one video of the list as plain string fields behind getters and setters; each field
 * stays null until its setter runs, and no setter checks or converts its value, so price and the
 * picture, gif and video addresses are kept exactly as given.
 */
package com.dortefen.car.model;

/**
 * One video of the car video list.
 */
public class DVideoInfoItemBean implements CarBaseType {
    private String infoId;
    private String title;
    private String price;
    private String picUrl;
    private String gifUrl;
    private String videoUrl;
    /**
     * Kept as the raw string given; nothing in this class reads or parses it.
     */
    private String action;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
