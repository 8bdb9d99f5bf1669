/*
 * Reads status, code, msg and action into a SubResultBean as strings.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.SubResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a subscription request: status, code, msg and action.
 */
public class SubResultParser extends AbstractParser<SubResultBean> {

    @Override
    public SubResultBean parse(String content) throws JSONException {
        SubResultBean bean = new SubResultBean();
        // Empty content returns an unfilled bean; other text that is not a JSON object throws.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        bean.status = json.optString("status");
        // code is read as text, so a numeric 0 becomes "0".
        bean.code = json.optString("code");
        bean.msg = json.optString("msg");
        bean.action = json.optString("action");
        return bean;
    }
}
