/*
 * Maps the bottom tab action json onto a BottomTabBean key by key, without validating any value.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.BottomTabBean;

import org.json.JSONObject;

/**
 * Reads the "set_bottom_tab" action:
 * {"show":true,"model":"list","url":"list url,map url","movemap":"1","rectdot":"0"}.
 */
public class BottomTabParser extends WebActionParser<BottomTabBean> {

    @Override
    public BottomTabBean parseWebjson(JSONObject json) {
        BottomTabBean bean = new BottomTabBean();
        // optBoolean makes a missing show false. The string keys below become empty strings when
        // missing.
        bean.setShowTab(json.optBoolean("show"));
        bean.setTabType(json.optString("model"));
        bean.setUrl(json.optString("url"));
        bean.setMovemap(json.optString("movemap"));
        bean.setRectdot(json.optString("rectdot"));
        return bean;
    }
}
