package com.dortefen.tradeline.model;

/**
 * An image of the big-image viewer; canDownload turns true once it has loaded.
 */
public class DownLoadImageBean {

    private String imageUrl;
    private boolean canDownload;

    public DownLoadImageBean() {
    }

    public DownLoadImageBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }
}
