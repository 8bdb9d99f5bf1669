/*
 * Holds a nearby list's distance and filter flag from the datascope action through plain setters;
 * help() returns a sample whose distance is the string 3000.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "datascope" action: the distance a nearby list covers and whether it is a filter.
 */
public class DataScopeBean extends ActionBean {
    /**
     * Kept as text, not a number, so a caller must parse it and handle null or non-numeric values
     * before using it as a range.
     */
    private String distance;
    private boolean filter;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public static final String ACTION = "datascope";
    
    public DataScopeBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"datascope\",\"distance\":\"3000\",\"isfilter\":true}";
    }
}
