/*
 * Merges one org.json object into another in place, recursing only where both sides hold objects
 * under the same key.
 */
package com.dortefen.rn.support.test;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * json合并
 */
public class JSONUtils {

    /**
     * 把source深度合并进target：两边都是对象的键递归合并，其余键以source的值为准。返回target
     */
    public static JSONObject deepMerge(JSONObject source, JSONObject target) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            Object targetValue = target.opt(key);
            // Example: source {"a":{"x":1},"b":2} into target {"a":{"y":3},"b":{"z":4}} gives
            // {"a":{"y":3,"x":1},"b":2}; arrays and scalars are replaced, not merged.
            if (value instanceof JSONObject && targetValue instanceof JSONObject) {
                deepMerge((JSONObject) value, (JSONObject) targetValue);
            } else {
                target.put(key, value);
            }
        }
        return target;
    }
}
