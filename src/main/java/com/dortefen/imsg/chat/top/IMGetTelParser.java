/*
 * Turns a bound-number reply into an IMGetTelBean. BaseParser.parseStatus is given the content and
 * the bean and yields the JSON object; tel and expire are then read from data, and a missing field
 * gives "" or 0.
 */
package com.dortefen.imsg.chat.top;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bound number of a post (data.tel, data.expire).
 */
public class IMGetTelParser extends AbstractParser<IMGetTelBean> {

    @Override
    public IMGetTelBean parse(String content) throws JSONException {
        IMGetTelBean bean = new IMGetTelBean();
        JSONObject json = BaseParser.parseStatus(content, bean);
        // Without a JSON object, the bean is returned as parseStatus left it.
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            bean.tel = data.optString("tel");
            bean.expire = data.optLong("expire");
        }
        return bean;
    }
}
