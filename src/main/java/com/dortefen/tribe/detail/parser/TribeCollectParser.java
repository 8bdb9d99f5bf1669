/*
 * Turns the JSON text of a collect answer into a CollectBean: status and message come from the top
 * level, and the collected flag comes from the nested data object.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.CollectBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a collect request: {"status", "message", "data": {"iscollect"}}.
 */
public class TribeCollectParser extends AbstractParser<CollectBean> {

    @Override
    public CollectBean parse(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        CollectBean bean = new CollectBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            // optBoolean gives false when the key is missing or cannot be read as a boolean, so
            // such an answer reads as not collected.
            bean.iscollect = data.optBoolean("iscollect");
        }
        return bean;
    }
}
