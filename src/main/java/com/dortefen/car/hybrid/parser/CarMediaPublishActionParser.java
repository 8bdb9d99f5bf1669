package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.PublishVideoImgBean;

import org.json.JSONObject;

/**
 * Reads the "car_photo_selector" web action: {operation, type, ...}. The whole call is kept as the
 * params text, which the picture flows read their own keys from.
 */
public class CarMediaPublishActionParser extends WebActionParser<PublishVideoImgBean> {

    public static final String ACTION = "car_photo_selector";

    @Override
    public PublishVideoImgBean parseWebjson(JSONObject jsonObject) throws Exception {
        PublishVideoImgBean bean = new PublishVideoImgBean(jsonObject.optString("action", ACTION));
        bean.operation = jsonObject.optString("operation");
        bean.type = jsonObject.optString("type");
        JSONObject params = jsonObject.optJSONObject("params");
        bean.params = params != null ? params.toString() : jsonObject.toString();
        return bean;
    }
}
