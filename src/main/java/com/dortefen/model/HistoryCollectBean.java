/*
 * Holds one collected post for the history page: its id, title, link, picture, price, time and
 * jump action. Price and time are kept as the text received, and nothing here parses or formats
 * them.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * A collected post shown in the history page.
 */
public class HistoryCollectBean implements BaseType {
    /**
     * Id of the collected post; any field never set stays null.
     */
    private String infoid;
    private String title;
    private String url;
    private String picUrl;
    private String price;
    private String time;
    private String action;

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
