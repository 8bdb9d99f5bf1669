/*
 * Builds a CarScanVinActionBean that is always named "scan_vin", whatever the call's own action
 * value is; each absent key becomes "" through optString.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.CarScanVinActionBean;

import org.json.JSONObject;

/**
 * Reads the "scan_vin" web action: {callback, vin, chepaihao}.
 */
public class CarScanVinParser extends WebActionParser<CarScanVinActionBean> {

    public static final String ACTION = "scan_vin";

    @Override
    public CarScanVinActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        CarScanVinActionBean bean = new CarScanVinActionBean(ACTION);
        bean.setCallback(jsonObject.optString("callback"));
        bean.setVin(jsonObject.optString("vin"));
        // The page's chepaihao key fills the bean's plate number.
        bean.setPlateNumber(jsonObject.optString("chepaihao"));
        return bean;
    }
}
