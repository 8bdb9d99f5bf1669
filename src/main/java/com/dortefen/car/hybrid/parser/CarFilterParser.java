/*
 * Turns the call JSON into a CarFilterBean. The action defaults to "get_filtrate_history" when
 * absent, and a missing callback becomes "" because optString never returns null here.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.CarFilterBean;

import org.json.JSONObject;

/**
 * Reads the "get_filtrate_history" web action: {callback}.
 */
public class CarFilterParser extends WebActionParser<CarFilterBean> {

    @Override
    public CarFilterBean parseWebjson(JSONObject jsonObject) throws Exception {
        CarFilterBean bean = new CarFilterBean(jsonObject.optString("action", "get_filtrate_history"));
        bean.setCallback(jsonObject.optString("callback"));
        return bean;
    }
}
