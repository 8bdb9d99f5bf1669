/*
 * Maps the floatlayout action json onto a FloatLayoutBean: the visibility flag, the entry text and
 * the jumpaction string.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.FloatLayoutBean;

import org.json.JSONObject;

/**
 * Reads the "floatlayout" action: {"show":true,"text":"entry text","jumpaction":"protocol"}.
 */
public class FloatLayoutParser extends WebActionParser<FloatLayoutBean> {

    @Override
    public FloatLayoutBean parseWebjson(JSONObject json) {
        FloatLayoutBean bean = new FloatLayoutBean();
        // show is false when missing; text and jumpaction become empty strings.
        bean.setShow(json.optBoolean("show"));
        bean.setText(json.optString("text"));
        bean.setJumpAction(json.optString("jumpaction"));
        return bean;
    }
}
