package com.dortefen.car.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the click-charge address of a paid shop entry on the car list.
 */
public class ChargeUtils {

    /**
     * "content" holds JSON as a string, so it is parsed a second time, e.g.
     * {"content":"{\"charge_url\":\"...\"}"}. Returns "" when a key is missing or the JSON is
     * malformed.
     */
    public static String parseCahrgeURL(String shopAction) {
        String url = "";
        try {
            JSONObject obj = new JSONObject(shopAction);
            if (obj.has("content")) {
                JSONObject contentJson = new JSONObject(obj.getString("content"));
                if (contentJson.has("charge_url")) {
                    url = contentJson.getString("charge_url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
