/*
 * Copies the publish page's input action fields (callback, title, placeholder, text) from the web
 * action JSON into a bean.
 */
package com.dortefen.car.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.model.DCarPublishInputBean;

import org.json.JSONObject;

/**
 * Reads the "car_publish_input" action of the publish page:
 * {"action":"car_publish_input","callback":"..","title":"..","placeholder":"..","text":".."}.
 */
public class DCarPublishInputParser extends WebActionParser<DCarPublishInputBean> {

    @Override
    public DCarPublishInputBean parseWebjson(JSONObject json) throws Exception {
        DCarPublishInputBean bean = new DCarPublishInputBean();
        // A null object still yields an empty bean, so callers always get a bean back.
        if (json == null) {
            return bean;
        }
        // Missing keys read as empty strings.
        bean.setCallback(json.optString("callback"));
        bean.setTitle(json.optString("title"));
        bean.setPlaceholder(json.optString("placeholder"));
        bean.setText(json.optString("text"));
        return bean;
    }
}
