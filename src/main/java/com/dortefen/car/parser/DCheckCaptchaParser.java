package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.network.response.CarAXBCaptchaResponse;
import com.dortefen.car.network.response.CarBaseResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy number code check answers like the code request, {"code":0,"msg":".."}: code 0 means
 * the code was right.
 */
public class DCheckCaptchaParser extends AbstractParser<CarBaseResponse> {

    @Override
    public CarBaseResponse parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        CarAXBCaptchaResponse response = new CarAXBCaptchaResponse();
        response.code = json.optInt("code", -1);
        response.msg = json.optString("msg");
        return response;
    }
}
