/*
 * Turns the setlocal action json into a ChangeLocalBean that holds only the area name.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ChangeLocalBean;

import org.json.JSONObject;

/**
 * Reads the "setlocal" action: {"localname":"area name"}.
 */
public class ChangeLocalParser extends WebActionParser<ChangeLocalBean> {

    @Override
    public ChangeLocalBean parseWebjson(JSONObject json) {
        ChangeLocalBean bean = new ChangeLocalBean();
        // A missing localname becomes an empty string, not null.
        bean.setLocalName(json.optString("localname"));
        return bean;
    }
}
