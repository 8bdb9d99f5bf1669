/*
 * Reads a publish view response into CarPublishViewResponse, copying code, precision and type as
 * strings. Empty or null input gives null, and missing keys become "" through optString, so
 * numeric values arrive as their text.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.network.response.CarPublishViewResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPublishViewParser extends AbstractParser<CarPublishViewResponse> {

    @Override
    public CarPublishViewResponse parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // Text that is not a JSON object throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(jsonString);
        CarPublishViewResponse carPublishViewResponse = new CarPublishViewResponse();
        carPublishViewResponse.code = jsonObject.optString("code");
        carPublishViewResponse.precision = jsonObject.optString("precision");
        carPublishViewResponse.type = jsonObject.optString("type");
        return carPublishViewResponse;
    }
}
