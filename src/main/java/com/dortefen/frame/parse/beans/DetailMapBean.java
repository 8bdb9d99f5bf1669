/*
 * Holds a post's latitude, longitude and title from the detail_map action as plain strings; help()
 * returns a sample with each of them empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "detail_map" action: the place of a post to show on a map.
 */
public class DetailMapBean extends ActionBean {
    /**
     * Coordinates stay text as received; nothing here parses or checks them, so a caller must
     * handle null, empty or non-numeric values.
     */
    private String lat;
    private String lon;
    private String title;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final String ACTION = "detail_map";
    
    public DetailMapBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"detail_map\",\"lat\":\"\",\"lon\":\"\",\"title\":\"\"}";
    }
}
