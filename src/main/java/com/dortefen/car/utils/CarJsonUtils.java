/*
 * Small JSON helpers: one parses a string to a JSONObject with null on failure, one wraps filter
 * parameters into a log object, and one reads a bundled protocol JSON from assets as a single
 * string.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CarJsonUtils {

    private static final String TAG = "CarJsonUtils";

    /**
     * 将字符串解析为JSONObject，为空或解析失败时返回null
     *
     * @param jsonArr
     * @return
     */
    public static JSONObject getMapValue(String jsonArr) {
        try {
            // Empty or null input and invalid JSON both give null.
            return !TextUtils.isEmpty(jsonArr) ? new JSONObject(jsonArr) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Always returns an object: {"filterParams": {...}} when parsing succeeds, otherwise an empty
     * one.
     */
    public static JSONObject generateFilterParamLog(String filterParams) {
        JSONObject logData = new JSONObject();
        try {
            if(!TextUtils.isEmpty(filterParams)){
                logData.put("filterParams", new JSONObject(filterParams));
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "generateFilterParamLog failed");
        }
        return logData;
    }

    public static String readLocalProtocol(Context context) {
        StringBuilder protocol = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            // Lines are joined without separators, and try-with-resources closes the reader. A
            // missing asset or read error returns whatever was read, possibly an empty string.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    am.open("jump/car_home_protocol.json")))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    protocol.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return protocol.toString();
    }
}
