/*
 * Reads a short response into CarVideoListWCharResponse, storing code and putting data into the
 * action field; empty or null input gives null.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.network.CarVideoListWCharResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CarVideoListWCharParser extends AbstractParser<CarVideoListWCharResponse> {
    @Override
    public CarVideoListWCharResponse parse(String jsonString) throws JSONException {
        CarVideoListWCharResponse videoListWCharResponse = new CarVideoListWCharResponse();
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        // Each field is set only when its key exists; data is read as text, so an object there
        // arrives as its JSON string.
        if (jsonObject.has("code")) {
            videoListWCharResponse.code = jsonObject.optString("code");
        }
        if (jsonObject.has("data")) {
            videoListWCharResponse.action = jsonObject.optString("data");
        }

        return videoListWCharResponse;
    }
}
