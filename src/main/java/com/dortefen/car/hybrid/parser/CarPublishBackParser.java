package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * Reads the "publish_car_go_back" web action. It takes no values: the call itself asks the car
 * activity that hosts the page to go back.
 */
public class CarPublishBackParser extends WebActionParser<ActionBean> {

    public static final String ACTION = "publish_car_go_back";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        return new ActionBean(ACTION) {
            @Override
            public String help() {
                return ACTION + ": {}";
            }
        };
    }
}
