package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share / gift / like switches pushed into the live room (socket message 10003): 0 shows, 1
 * hides, -1 when the message leaves a switch out.
 */
public class LivePushSwitchBean implements BaseType {
    public int share = -1;
    public int gift = -1;
    public int praise = -1;

    /**
     * Null for empty text or text that is no JSON.
     */
    public static LivePushSwitchBean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            LivePushSwitchBean bean = new LivePushSwitchBean();
            bean.share = json.optInt("share", -1);
            bean.gift = json.optInt("gift", -1);
            bean.praise = json.optInt("praise", -1);
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
