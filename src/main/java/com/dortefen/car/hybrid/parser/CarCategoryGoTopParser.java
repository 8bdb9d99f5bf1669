/*
 * Builds a CarCategoryGoTopBean carrying only the action name; a null call object gives the name
 * "" instead of failing.
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.CarCategoryGoTopBean;

import org.json.JSONObject;

/**
 * Reads the category page's "go top" web action.
 */
public class CarCategoryGoTopParser extends WebActionParser<CarCategoryGoTopBean> {

    @Override
    public CarCategoryGoTopBean parseWebjson(JSONObject jsonObject) throws Exception {
        return new CarCategoryGoTopBean(jsonObject == null ? "" : jsonObject.optString("action"));
    }
}
