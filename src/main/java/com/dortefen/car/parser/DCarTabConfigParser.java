/*
 * Reads the tab config answer into a bean with code, message and a string map copied from every
 * key of the data object.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.DCarTabConfigBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * {"code":0,"msg":"","data":{"key":"value",..}}
 */
public class DCarTabConfigParser extends AbstractParser<DCarTabConfigBean> {

    @Override
    public DCarTabConfigBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        DCarTabConfigBean bean = new DCarTabConfigBean();
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        // The map is created before data is checked, so it is never null, only empty when data is
        // absent.
        bean.config = new HashMap<String, String>();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values are stored as text; for example {"a":1} gives "a" → "1".
                bean.config.put(key, data.optString(key));
            }
        }
        return bean;
    }
}
