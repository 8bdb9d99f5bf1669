package com.dortefen.rn.view.inputbox;

import org.json.JSONObject;

/**
 * 解析JS传来的输入框配置：{"placeholder":..,"value":..,"maxLength":..,"maxMessage":..}
 */
public class RNInputBoxParser {

    public RNInputBoxBean parseJsonToBean(JSONObject json) {
        RNInputBoxBean bean = new RNInputBoxBean();
        // A null json leaves every field null, while a missing key gives "" through optString, so
        // callers can see two different empty values.
        if (json == null) {
            return bean;
        }
        bean.setPlaceholder(json.optString("placeholder"));
        bean.setValue(json.optString("value"));
        bean.setMaxLength(json.optString("maxLength"));
        bean.setMaxMessage(json.optString("maxMessage"));
        return bean;
    }
}
