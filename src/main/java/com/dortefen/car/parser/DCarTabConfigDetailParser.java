/*
 * Reads the tab config detail answer into a bean holding code and message, and the type, show flag
 * and text from its data object.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.DCarTabConfigDetailBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"code":0,"msg":"","data":{"type":"..","show":true,"text":".."}}
 */
public class DCarTabConfigDetailParser extends AbstractParser<DCarTabConfigDetailBean> {

    @Override
    public DCarTabConfigDetailBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        DCarTabConfigDetailBean bean = new DCarTabConfigDetailBean();
        // A missing or non-numeric code gives -1, which keeps it apart from 0.
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without a data object, type and text stay null and show stays false.
        if (data != null) {
            bean.type = data.optString("type");
            bean.show = data.optBoolean("show");
            bean.text = data.optString("text");
        }
        return bean;
    }
}
