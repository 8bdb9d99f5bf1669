/*
 * Binds a coupon list response onto CarListCouponBean with fastjson; empty or null input gives
 * null.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarListCouponBean;

import org.json.JSONException;

public class CarCouponListParser extends CarBaseAbstractParser<CarListCouponBean> {

    @Override
    public CarListCouponBean parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // Malformed text raises fastjson's own runtime exception, not the declared org.json
        // JSONException.
        return JSONObject.parseObject(jsonString, CarListCouponBean.class);
    }
}
