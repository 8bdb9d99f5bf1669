package com.dortefen.rx.storage.util;

import com.google.gson.Gson;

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

    /**
     * JSON text of a bean's fields; "" for null.
     */
    public static String convertBeanToString(Object bean) {
        if (bean == null) {
            return "";
        }
        return new Gson().toJson(bean);
    }

    /**
     * The bean of the given class read from JSON text; null for empty or unreadable text.
     */
    public static <T> T convertStringToBean(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
