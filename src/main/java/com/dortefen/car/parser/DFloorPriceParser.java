/*
 * Reads the floor price answer into a response with state and remark as text, and a relay data
 * part only when respData is an object.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.network.response.CarFloorPriceResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"state":"1","remark":"..","respData":{"encryptStr":"..","responseid":".."}}
 */
public class DFloorPriceParser extends AbstractParser<CarFloorPriceResponse> {

    @Override
    public CarFloorPriceResponse parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            // Null or empty text gives null; malformed JSON throws.
            return null;
        }
        JSONObject json = new JSONObject(content);
        CarFloorPriceResponse response = new CarFloorPriceResponse();
        // State stays a string, so success is checked as "1", and a missing state reads as an
        // empty string.
        response.state = json.optString("state");
        response.remark = json.optString("remark");
        JSONObject respData = json.optJSONObject("respData");
        if (respData != null) {
            response.respData = new CarFloorPriceResponse.RespData();
            response.respData.encryptStr = respData.optString("encryptStr");
            response.respData.responseid = respData.optString("responseid");
        }
        return response;
    }
}
