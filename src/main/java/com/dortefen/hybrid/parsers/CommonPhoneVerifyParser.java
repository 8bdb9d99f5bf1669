/*
 * Maps a web request's JSON to a CommonPhoneVerifyBean through its setters. The JSON keys differ
 * from the bean's names ("cateid", "phonenum", "verifytype"), and a missing key gives an empty
 * string, not null.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;

import org.json.JSONObject;

public class CommonPhoneVerifyParser extends WebActionParser<CommonPhoneVerifyBean> {

    public static final String ACTION = "publish_verificationCode";

    @Override
    public CommonPhoneVerifyBean parseWebjson(JSONObject jsonObject) throws Exception {
        // Keeps the JSON's own action name when one is given, and uses ACTION otherwise.
        CommonPhoneVerifyBean bean = new CommonPhoneVerifyBean(jsonObject.optString("action", ACTION));
        bean.setCateId(jsonObject.optString("cateid"));
        bean.setDefaultPhoneNum(jsonObject.optString("phonenum"));
        bean.setVerifyType(jsonObject.optString("verifytype"));
        bean.setCallback(jsonObject.optString("callback"));
        return bean;
    }
}
