/*
 * Reads the tip shown above a house chat into a HouseTipMessage. The status comes from
 * BaseParser.parseStatus, then text and action come from the data object.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.chat.bean.HouseTipMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the tip on top of a house chat (data.text, data.action).
 */
public class HouseIMTipMessageParser extends AbstractParser<HouseTipMessage> {

    @Override
    public HouseTipMessage parse(String content) throws JSONException {
        HouseTipMessage bean = new HouseTipMessage();
        JSONObject json = BaseParser.parseStatus(content, bean);
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        // A missing data object leaves text and action as the bean set them, and a missing key in
        // data gives "" for that field.
        if (data != null) {
            bean.text = data.optString("text");
            bean.action = data.optString("action");
        }
        return bean;
    }
}
