package com.dortefen.android.hybrid.location;

import com.dortefen.android.web.parse.ActionBean;

/** A page asking whether it may locate: the JS function that gets the status. */
public class LocationBean extends ActionBean {
    public String callback;

    public LocationBean() {
        super(LocationParser.ACTION);
    }

    @Override
    public String help() {
        return "{\"action\":\"" + LocationParser.ACTION + "\",\"callback\":\"fn\"}";
    }
}
