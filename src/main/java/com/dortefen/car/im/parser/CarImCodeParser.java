/*
 * Parses a response carrying a respCode string and a nested respData object, which parseData maps
 * into a Data holding encryptStr and responseid. An empty body gives null, and invalid JSON throws
 * JSONException.
 */
package com.dortefen.car.im.parser;

import android.text.TextUtils;

import com.dortefen.car.im.response.CarIMCodeResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CarImCodeParser extends AbstractParser<CarIMCodeResponse> {

    @Override
    public CarIMCodeResponse parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CarIMCodeResponse imBaseResponse = new CarIMCodeResponse();
        JSONObject jsonObject = new JSONObject(response);
        imBaseResponse.respCode = jsonObject.optString("respCode");
        imBaseResponse.resData = parseData(jsonObject.optJSONObject("respData"));
        return imBaseResponse;
    }

    private CarIMCodeResponse.Data parseData(JSONObject jsonObject) {
        // Absent respData leaves resData null, so callers must check it before reading encryptStr
        // or responseid.
        if (jsonObject == null) {
            return null;
        }
        CarIMCodeResponse.Data data = new CarIMCodeResponse.Data();
        data.encryptStr = jsonObject.optString("encryptStr");
        data.responseid = jsonObject.optString("responseid");
        return data;
    }
}
