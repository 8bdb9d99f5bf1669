/*
 * Reads a coupon state response into a Coupon with its code and message, logging the raw text
 * first.
 */
package com.dortefen.car.parser;

import com.dortefen.car.model.CarListCouponBean;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCouponStateParser extends AbstractParser<CarListCouponBean.Coupon> {

    @Override
    public CarListCouponBean.Coupon parse(String jsonString) throws JSONException {
        CarLogger.e("@@@", jsonString);
        // No empty check comes before this, so empty text fails here with JSONException.
        JSONObject jsonObject = new JSONObject(jsonString);
        CarListCouponBean.Coupon coupon = new CarListCouponBean.Coupon();
        coupon.code = jsonObject.optString("code");
        coupon.msg = jsonObject.optString("msg");
        // campaignId is set from data only when code reads "200"; a numeric 200 matches too, since
        // optString gives its text.
        if ("200".equals(jsonObject.optString("code"))) {
            coupon.campaignId = jsonObject.optString("data");
        }
        return coupon;
    }
}
