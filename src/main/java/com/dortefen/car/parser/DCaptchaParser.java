/*
 * Turns the code request's JSON text into a response with code and message and, when a data object
 * is present, the encrypt and responseid values.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.network.response.CarAXBCaptchaResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"code":0,"msg":"..","data":{"encrypt":"..","responseid":".."}}
 */
public class DCaptchaParser extends AbstractParser<CarAXBCaptchaResponse> {

    @Override
    public CarAXBCaptchaResponse parse(String content) throws JSONException {
        // Null or empty text gives null; malformed JSON throws JSONException instead.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        CarAXBCaptchaResponse response = new CarAXBCaptchaResponse();
        // A missing or non-numeric code reads as -1, so it cannot pass for the success code 0.
        response.code = json.optInt("code", -1);
        response.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            response.encrypt = data.optString("encrypt");
            response.responseid = data.optString("responseid");
        }
        return response;
    }
}
