/*
 * Reads the create-room response envelope into a LiveCreateRoomBean. Empty text gives null, text
 * that is not JSON throws, and data is built only when the response has a data object.
 */
package com.dortefen.tribe.live.parser;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.live.model.LiveCreateRoomBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"status":1,"message":"","data":{"action":"{...}"}}; action may also come as an object, whose
 * JSON text is kept.
 */
public class LiveCreateRoomBeanParser extends AbstractParser<LiveCreateRoomBean> {
    @Override
    public LiveCreateRoomBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject whole = new JSONObject(content);
        LiveCreateRoomBean bean = new LiveCreateRoomBean();
        // Set to -1 when the status key is missing.
        bean.status = whole.optInt("status", -1);
        bean.message = whole.optString("message");
        JSONObject data = whole.optJSONObject("data");
        if (data != null) {
            bean.data = new LiveCreateRoomBean.Data();
            Object action = data.opt("action");
            // A string action is kept as is, an object becomes its JSON text, and a missing action
            // gives null.
            bean.data.action = action == null ? null : action.toString();
        }
        return bean;
    }
}
