package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A red packet pushed into the live room (socket message 10007).
 */
public class LivePushRedPacketBean implements BaseType {
    public long redPacketId;
    public int redPacketStatus;
    /**
     * Seconds the packet stays open; 0 or less means it is over.
     */
    public int redPacketValidDate;
    public int redPacketType;
    public String redPocketJump;

    /**
     * Never null: text that is empty or no JSON gives a packet that is already over.
     */
    public static LivePushRedPacketBean parse(String data) {
        LivePushRedPacketBean bean = new LivePushRedPacketBean();
        if (TextUtils.isEmpty(data)) {
            return bean;
        }
        try {
            JSONObject json = new JSONObject(data);
            bean.redPacketId = json.optLong("redPacketId");
            bean.redPacketStatus = json.optInt("redPacketStatus");
            bean.redPacketValidDate = json.optInt("redPacketValidDate");
            bean.redPacketType = json.optInt("redPacketType", 1);
            bean.redPocketJump = json.optString("redPocketJump");
        } catch (JSONException e) {
            bean.redPacketValidDate = 0;
        }
        return bean;
    }
}
