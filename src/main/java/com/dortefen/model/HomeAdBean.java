/*
 * Holds one home page ad as plain text fields: an id, a picture url, the action run on a tap, and
 * the start and end of its showing period.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The home page ad: picture, jump action and showing period.
 */
public class HomeAdBean implements BaseType {
    private String id;
    private String imageUrl;
    private String action;
    /**
     * Start and end are plain strings; nothing here parses them or checks that start comes before
     * end.
     */
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
