/*
 * Reads responseid from a code-request reply into a GetVerifyCodeBean. A null reply gives a bean
 * whose id is still null.
 */
package com.dortefen.hybrid.publish.phone.parsers;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析验证码服务 getV2 的回复 {responseid}（也可在 data 之下）
 */
public class GetVerifyCodeParser extends AbstractParser<GetVerifyCodeBean> {

    @Override
    public GetVerifyCodeBean parse(JSONObject json) throws JSONException {
        GetVerifyCodeBean bean = new GetVerifyCodeBean();
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            // The key is taken from the data object if one is present, otherwise from the top
            // level. A missing key yields an empty string.
            bean.setResponseId((data != null ? data : json).optString("responseid"));
        }
        return bean;
    }
}
