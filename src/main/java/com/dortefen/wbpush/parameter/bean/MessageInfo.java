/*
 * Holds one server push message and fills it from JSON through decode; GTMessageInfo reuses it
 * without changes.
 */
package com.dortefen.wbpush.parameter.bean;

import org.json.JSONObject;

/**
 * 服务端下发的一条推送消息
 */
public class MessageInfo {
    public String msgid;
    public String customer;
    public boolean passthrough;
    public String intent_uri;
    public String web_uri;
    public int custom_info_type;
    public String appid;
    public String channel_id;
    public String channel_name;
    public String user;
    public String source;

    /**
     * 从下发的 JSON 读取；缺少的字段保持默认值
     */
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each opt call falls back to the field's current value, so decode can lay a partial JSON
        // over an object that already holds data. For example, JSON with only msgid leaves
        // customer as it was.
        msgid = json.optString("msgid", msgid);
        customer = json.optString("customer", customer);
        passthrough = json.optBoolean("passthrough", passthrough);
        intent_uri = json.optString("intent_uri", intent_uri);
        web_uri = json.optString("web_uri", web_uri);
        custom_info_type = json.optInt("custom_info_type", custom_info_type);
        appid = json.optString("appid", appid);
        channel_id = json.optString("channel_id", channel_id);
        channel_name = json.optString("channel_name", channel_name);
        // The JSON key here is userid, while the field is named user.
        user = json.optString("userid", user);
        source = json.optString("source", source);
    }
}
