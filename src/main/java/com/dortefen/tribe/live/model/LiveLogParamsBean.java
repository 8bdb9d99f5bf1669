/*
 * Copies every top-level key of a logParams JSON object into a map, keeping each value as org.json
 * gives it.
 */
package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间埋点公共参数：协议里 logParams 对象的各个键值，原样带到每条埋点。
 */
public class LiveLogParamsBean implements BaseType, Serializable {

    public HashMap<String, Object> logParamsMap = new HashMap<>();

    /**
     * Null for empty text; throws JSONException when the text is not a JSON object.
     */
    public static LiveLogParamsBean parse(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(data);
        LiveLogParamsBean bean = new LiveLogParamsBean();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps nested objects and arrays as JSONObject and JSONArray, and a JSON null
            // arrives as JSONObject.NULL rather than Java null.
            bean.logParamsMap.put(key, jsonObject.opt(key));
        }
        return bean;
    }
}
