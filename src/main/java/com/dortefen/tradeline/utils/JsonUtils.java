package com.dortefen.tradeline.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The list pages keep their parameters (filterParams, params…) as flat JSON objects of strings.
 */
public class JsonUtils {

    public static HashMap<String, String> parseParams(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no params
        }
        return map;
    }

    public static String hashMapToJson(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }

    /**
     * Adds the original params to the filter params, where the filter does not set the key itself.
     */
    public static String addOrginalParams(String filterParams, Map<String, String> originalParams) {
        HashMap<String, String> params = parseParams(filterParams);
        if (originalParams != null) {
            for (Map.Entry<String, String> entry : originalParams.entrySet()) {
                if (!params.containsKey(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return hashMapToJson(params);
    }

    /**
     * "1" when the filter params set anything, else "0" (the action-log flag).
     */
    public static String isFilter(String filterParams) {
        return parseParams(filterParams).isEmpty() ? "0" : "1";
    }

    public static boolean getBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The ad id of a banner target: the "adid" key of a JSON target, or the adid query parameter of
     * a URL; "" when it has none.
     */
    public static String getAdID(String target) throws JSONException {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(target);
            return object.optString("adid");
        } catch (JSONException e) {
            Uri uri = Uri.parse(target);
            if (uri.isHierarchical()) {
                String adid = uri.getQueryParameter("adid");
                return adid == null ? "" : adid;
            }
            return "";
        }
    }
}
