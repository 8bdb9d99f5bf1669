/*
 * Reads the chat's secondary info into an IMSecondaryInfoBean. The bean goes to
 * BaseParser.parseStatus, and respRate is read only when the object it returns holds a "data"
 * object; otherwise respRate stays null.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the chat's secondary info (data.respRate).
 */
public class IMSecondaryInfoParser extends AbstractParser<IMSecondaryInfoBean> {

    @Override
    public IMSecondaryInfoBean parse(String content) throws JSONException {
        IMSecondaryInfoBean bean = new IMSecondaryInfoBean();
        JSONObject json = BaseParser.parseStatus(content, bean);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            bean.respRate = data.optString("respRate");
        }
        return bean;
    }
}
