/*
 * Parses a generic IM response. An empty body gives null; otherwise the five top-level string
 * fields are read with optString, so absent keys become empty strings and result stays raw text.
 * Invalid JSON throws JSONException to the caller.
 */
package com.dortefen.car.im.parser;

import android.text.TextUtils;

import com.dortefen.car.im.response.CarIMResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CarIMBaseParser extends AbstractParser<CarIMResponse> {

    @Override
    public CarIMResponse parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CarIMResponse imBaseResponse = new CarIMResponse();
        JSONObject jsonObject = new JSONObject(response);
        imBaseResponse.respCode = jsonObject.optString("respCode");
        imBaseResponse.errMsg = jsonObject.optString("errMsg");
        imBaseResponse.status = jsonObject.optString("status");
        imBaseResponse.msg = jsonObject.optString("msg");
        imBaseResponse.result = jsonObject.optString("result");
        return imBaseResponse;
    }
}
