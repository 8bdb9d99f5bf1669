/*
 * Turns the phone check JSON into a bean with status and message, plus a result part that is built
 * only when the answer has a result object.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.DCarPhoneCheckBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"status":"1","msg":"","result":{"isCityOpen":"true","isOutweek":"false","callerNumber":".."}}
 */
public class DCarPhoneCheckParser extends AbstractParser<DCarPhoneCheckBean> {

    @Override
    public DCarPhoneCheckBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            // Null or empty text gives null rather than an empty bean.
            return null;
        }
        JSONObject json = new JSONObject(content);
        DCarPhoneCheckBean bean = new DCarPhoneCheckBean();
        bean.setStatus(json.optString("status"));
        bean.setMsg(json.optString("msg"));
        JSONObject result = json.optJSONObject("result");
        // Without a result object the bean's result stays null, so callers must check it before
        // reading the flags.
        if (result != null) {
            DCarPhoneCheckBean.ResultBean resultBean = new DCarPhoneCheckBean.ResultBean();
            // The flags are kept as text such as "true", not parsed into booleans.
            resultBean.setIsCityOpen(result.optString("isCityOpen"));
            resultBean.setIsOutweek(result.optString("isOutweek"));
            resultBean.setCallerNumber(result.optString("callerNumber"));
            bean.setResult(resultBean);
        }
        return bean;
    }
}
