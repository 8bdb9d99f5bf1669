/*
 * Turns the JSON text of a list-page jump into a JumpContentBean, copying known keys through
 * optString, so missing keys become "" or false. params and filterParams may arrive as objects or
 * as JSON text, and readObject folds both into an object.
 */
package com.dortefen.tradeline.parser;

import android.text.TextUtils;

import com.dortefen.tradeline.model.JumpContentBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the params of a list-page jump into a JumpContentBean.
 */
public class JumpContentParser {

    /**
     * Null or empty content returns a bean on which no setter was called.
     */
    public JumpContentBean parse(String content) throws JSONException {
        JumpContentBean bean = new JumpContentBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        bean.setTitle(json.optString("title"));
        bean.setListName(json.optString("list_name"));
        bean.setCateId(json.optString("cateid"));
        bean.setLocalName(json.optString("local_name"));
        bean.setMetaUrl(json.optString("meta_url"));
        // web_url wins; without it the url key is used, and "" when both are absent.
        bean.setWebUrl(json.optString("web_url", json.optString("url")));
        bean.setIsSaveFoot(json.optBoolean("isSaveFoot"));
        JSONObject params = readObject(json, "params");
        if (params != null) {
            // params is kept twice: as JSON text, and as a map whose values are all strings though
            // typed Object.
            bean.setParamsJson(params.toString());
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, params.optString(key));
            }
            bean.setParams(map);
        }
        JSONObject filterParams = readObject(json, "filterParams");
        if (filterParams != null) {
            bean.setFilterParamsJson(filterParams.toString());
        }
        return bean;
    }

    /**
     * The value of key as an object; the protocol sends it as an object or as its JSON text.
     */
    private static JSONObject readObject(JSONObject json, String key) throws JSONException {
        // A number, an array or null yields null, so that part is skipped; text that is not a JSON
        // object throws instead.
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            return new JSONObject((String) value);
        }
        return null;
    }
}
