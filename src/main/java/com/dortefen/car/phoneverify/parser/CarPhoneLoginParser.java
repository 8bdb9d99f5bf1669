/*
 * Turns the JSON payload of the publish_car_phone_logIn web action into a CarPhoneLoginActionBean
 * by copying six string fields onto it.
 */
package com.dortefen.car.phoneverify.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.phoneverify.bean.CarPhoneLoginActionBean;

import org.json.JSONObject;

public class CarPhoneLoginParser extends WebActionParser<CarPhoneLoginActionBean> {
    public static final String ACTION = "publish_car_phone_logIn";
    private static final String KEY_PAGE_TYPE = "pagetype";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CALlBACK = "callback";
    private static final String KEY_CATE_ID = "dispcateid";
    private static final String KEY_DEFAULT_PHONE = "defaultPhone";
    private static final String KEY_MSG_TIP = "msgtip";
    private static final String KEY_VERIFY_TYPE = "isJobTradeLine";
    private static final String KEY_CAPTCHAURL = "captchaUrl";

    @Override
    public CarPhoneLoginActionBean parseWebjson(JSONObject data)
            throws Exception {
        CarPhoneLoginActionBean actionBean = new CarPhoneLoginActionBean();
        // Each field is read with optString, so an absent key becomes an empty string instead of
        // throwing. Only these six keys are copied onto the bean.
        actionBean.setDefaultPhoneNum(data.optString(KEY_DEFAULT_PHONE));
        actionBean.setCallback(data.optString(KEY_CALlBACK));
        actionBean.setCateId(data.optString(KEY_CATE_ID));
        actionBean.setPageType(data.optString(KEY_PAGE_TYPE));
        actionBean.setPhone(data.optString(KEY_PHONE));
        actionBean.setMsgtip(data.optString(KEY_MSG_TIP));
        return actionBean;
    }

}
