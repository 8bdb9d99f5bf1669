package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of an IM web API reply ({"code": .., "msg": ..}).
 */
public class BaseParser extends AbstractParser<BaseBean> {

    @Override
    public BaseBean parse(String content) throws JSONException {
        BaseBean bean = new BaseBean();
        parseStatus(content, bean);
        return bean;
    }

    /**
     * Fills code and msg of bean from the reply and returns the reply's object, or null when the
     * reply is empty.
     */
    public static JSONObject parseStatus(String content, BaseBean bean) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        return json;
    }
}
