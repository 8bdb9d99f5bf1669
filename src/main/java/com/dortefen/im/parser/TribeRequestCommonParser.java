/*
 * Reads the community profile of a chat's other user into a TribeCommonInfoBean. The status comes
 * from BaseParser.parseStatus, then nickName, avatar and action come from the data object.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.chat.bean.TribeCommonInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the community info of a chat's other user (data.nickName, avatar, action).
 */
public class TribeRequestCommonParser extends AbstractParser<TribeCommonInfoBean> {

    @Override
    public TribeCommonInfoBean parse(String content) throws JSONException {
        TribeCommonInfoBean bean = new TribeCommonInfoBean();
        JSONObject json = BaseParser.parseStatus(content, bean);
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        // Each key missing from data becomes "", while a missing data object leaves all three
        // fields untouched.
        if (data != null) {
            bean.nickName = data.optString("nickName");
            bean.avatar = data.optString("avatar");
            bean.action = data.optString("action");
        }
        return bean;
    }
}
