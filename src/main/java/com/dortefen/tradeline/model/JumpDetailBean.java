/*
 * Carries the params of a detail-page jump as public text fields that the static parse fills from
 * a JSON object. Known keys get their own field, and contentMap also keeps every key, so callers
 * can read keys that have no field.
 */
package com.dortefen.tradeline.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The params of a detail-page jump (wbmain://jump/<tradeline>/detail?params=...). Fields are kept
 * as the protocol's text; contentMap holds every key of the params.
 */
public class JumpDetailBean implements Serializable {

    public String tradeline;
    public String title;
    public String infoID;
    public String userID;
    public String full_path;
    public String list_name;
    public String local_name;
    public String data_url;
    public String pre_info;
    public String use_cache;
    public String infoLog;
    public String recomLog;
    public String countType;
    public String infoSource;
    public String sourceKey;
    public String commonData;
    public String dataType;
    public String list_pos;
    /**
     * parse never sets this field.
     */
    public String jump_detail_action;
    public HashMap<String, String> contentMap;

    /**
     * On null or empty input the bean comes back with every field null, contentMap too; text that
     * is not a JSON object throws JSONException.
     */
    public static JumpDetailBean parse(String protocol) throws JSONException {
        JumpDetailBean bean = new JumpDetailBean();
        if (TextUtils.isEmpty(protocol)) {
            return bean;
        }
        JSONObject json = new JSONObject(protocol);
        // optString gives "" for a missing key, so these fields are non-null after a parse, and an
        // absent key looks the same as an empty one.
        bean.tradeline = json.optString("tradeline");
        bean.title = json.optString("title");
        bean.infoID = json.optString("infoID");
        bean.userID = json.optString("userID");
        bean.full_path = json.optString("full_path");
        bean.list_name = json.optString("list_name");
        bean.local_name = json.optString("local_name");
        bean.data_url = json.optString("data_url");
        bean.pre_info = json.optString("pre_info");
        bean.use_cache = json.optString("use_cache");
        bean.infoLog = json.optString("infoLog");
        bean.recomLog = json.optString("recomLog");
        bean.countType = json.optString("countType");
        bean.infoSource = json.optString("infoSource");
        bean.sourceKey = json.optString("sourceKey");
        // Only commonData stays null when its key is absent, which keeps a missing key apart from
        // an empty one.
        bean.commonData = json.has("commonData") ? json.optString("commonData") : null;
        bean.dataType = json.optString("dataType");
        bean.list_pos = json.optString("list_pos");
        bean.contentMap = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values go through optString, so numbers or nested objects are kept as their text.
            bean.contentMap.put(key, json.optString(key));
        }
        return bean;
    }
}
