/*
 * Reads checkState from a code-check reply into a CheckVerifyCodeBean. A null reply gives a bean
 * whose field is still null.
 */
package com.dortefen.hybrid.publish.phone.parsers;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.CheckVerifyCodeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析验证码服务 validateV2 的回复 {checkState}（也可在 data 之下）
 */
public class CheckVerifyCodeParser extends AbstractParser<CheckVerifyCodeBean> {

    @Override
    public CheckVerifyCodeBean parse(JSONObject json) throws JSONException {
        CheckVerifyCodeBean bean = new CheckVerifyCodeBean();
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            // The key is read from the data object when one exists, and from the top level
            // otherwise. A missing key gives an empty string.
            bean.setCheckState((data != null ? data : json).optString("checkState"));
        }
        return bean;
    }
}
