/*
 * Reads a VIN lookup answer with org.json into a new VinResultBean: the code and message from the
 * top level, and the vin, plate number and register date from the data object.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.VinResultBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"code":0,"msg":"","data":{"vin":"..","plateNo":"..","registerDate":".."}}
 */
public class VinResultParse extends AbstractParser<VinResultBean> {

    @Override
    public VinResultBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        VinResultBean bean = new VinResultBean();
        // A missing or non-numeric code reads as -1, so it differs from the 0 of a normal answer.
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without a data object the three car fields are left unset; inside it, absent keys give
        // "" through optString.
        if (data != null) {
            bean.vin = data.optString("vin");
            bean.plateNo = data.optString("plateNo");
            bean.registerDate = data.optString("registerDate");
        }
        return bean;
    }
}
