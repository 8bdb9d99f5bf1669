/*
 * Parses a business-state response. code and msg come from the top level, while bizState and the
 * shop string, stored in action, come from the nested data object. An empty body gives null;
 * without data, those two fields keep their defaults.
 */
package com.dortefen.car.im.parser;

import android.text.TextUtils;

import com.dortefen.car.im.response.CarIMBizStateResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CarIMBizStateParser extends AbstractParser<CarIMBizStateResponse> {
    @Override
    public CarIMBizStateResponse parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CarIMBizStateResponse imStateResponse = new CarIMBizStateResponse();
        JSONObject jsonObject = new JSONObject(response);
        // A missing or non-numeric code becomes 0.
        imStateResponse.code = jsonObject.optInt("code");
        imStateResponse.msg = jsonObject.optString("msg");

        JSONObject jsonObjectObj = jsonObject.optJSONObject("data");

        if (null != jsonObjectObj) {
            imStateResponse.bizState = jsonObjectObj.optInt("bizState");
            imStateResponse.action = jsonObjectObj.optString("shop");
        }
        return imStateResponse;
    }
}
