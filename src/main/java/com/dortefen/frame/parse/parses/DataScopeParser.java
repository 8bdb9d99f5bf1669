/*
 * Turns the datascope action json into a DataScopeBean holding a distance and a filter flag.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DataScopeBean;

import org.json.JSONObject;

/**
 * Reads the "datascope" action: {"distance":"3000","isfilter":true}.
 */
public class DataScopeParser extends WebActionParser<DataScopeBean> {

    @Override
    public DataScopeBean parseWebjson(JSONObject json) {
        DataScopeBean bean = new DataScopeBean();
        // distance is kept as the string sent, e.g. "3000". isfilter reads false when missing.
        bean.setDistance(json.optString("distance"));
        bean.setFilter(json.optBoolean("isfilter"));
        return bean;
    }
}
