/*
 * Reads the experiment answer into a response with its code and, from the data object, the layer
 * and group names.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.network.response.CarXmlJsonABResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"code":0,"data":{"layer":"..","group":".."}}
 */
public class DCarXmlJsonABParser extends AbstractParser<CarXmlJsonABResponse> {

    @Override
    public CarXmlJsonABResponse parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        CarXmlJsonABResponse response = new CarXmlJsonABResponse();
        // A missing or non-numeric code gives -1, so it does not read as 0.
        response.code = json.optInt("code", -1);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // Without data, layer and group stay null; with data but no such key they are empty
            // strings.
            response.layer = data.optString("layer");
            response.group = data.optString("group");
        }
        return response;
    }
}
