/*
 * Reads the IM settings response into an IMInfoBean. The bean goes to BaseParser.parseStatus, and
 * only when the object it returns holds a "data" object are showReadStatus and helpUrl read;
 * otherwise they keep false and null.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the IM's settings (data.showReadStatus, data.helpUrl).
 */
public class IMInfoParser extends AbstractParser<IMInfoBean> {

    @Override
    public IMInfoBean parse(String content) throws JSONException {
        IMInfoBean bean = new IMInfoBean();
        JSONObject json = BaseParser.parseStatus(content, bean);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            bean.showReadStatus = data.optBoolean("showReadStatus");
            bean.helpUrl = data.optString("helpUrl");
        }
        return bean;
    }
}
