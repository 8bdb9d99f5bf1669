/*
 * Fills a LoadPageBean from the call. A null call leaves actiontype and abtype null, while keys
 * absent from a real call become "" through optString.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.LoadPageBean;

import org.json.JSONObject;

/**
 * Reads the "dalei_car_click" action.
 */
public class LoadPageParser extends WebActionParser<LoadPageBean> {

    @Override
    public LoadPageBean parseWebjson(JSONObject jsonObject) throws Exception {
        LoadPageBean bean = new LoadPageBean();
        if (jsonObject != null) {
            bean.setActiontype(jsonObject.optString("actiontype"));
            bean.setAbtype(jsonObject.optString("abtype"));
        }
        return bean;
    }
}
