package com.dortefen.rx.storage.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON text of stored values.
 */
public class JsonHelper {

    public static String convertBeanToString(Map<String, Object> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }
}
