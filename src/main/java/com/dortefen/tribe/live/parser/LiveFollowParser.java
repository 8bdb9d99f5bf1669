/*
 * Reads the follow response into a LiveFollowBean; empty text returns null and text that is not
 * JSON throws.
 */
package com.dortefen.tribe.live.parser;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.live.model.LiveFollowBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"status":1,"message":"","data":{"subscribe":1}}
 */
public class LiveFollowParser extends AbstractParser<LiveFollowBean> {
    @Override
    public LiveFollowBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject whole = new JSONObject(content);
        LiveFollowBean bean = new LiveFollowBean();
        // Defaults to -1 when status is missing.
        bean.status = whole.optInt("status", -1);
        bean.message = whole.optString("message");
        JSONObject data = whole.optJSONObject("data");
        if (data != null) {
            // Left unset when data is absent; a missing subscribe key inside data gives 0.
            bean.subscribe = data.optInt("subscribe");
        }
        return bean;
    }
}
