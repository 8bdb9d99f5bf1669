/*
 * Turns the reply for a post's assigned phone number into a GetTelBean. Code and msg come from
 * BaseParser.parseStatus, then phone comes from the data object.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.GetTelBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone number assigned to a post (data.phone).
 */
public class GetTelParser extends AbstractParser<GetTelBean> {

    @Override
    public GetTelBean parse(String content) throws JSONException {
        GetTelBean bean = new GetTelBean();
        JSONObject json = com.dortefen.im.parser.BaseParser.parseStatus(content, bean);
        // Empty content returns a bean whose code stays -1.
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        // Without a data object phone stays null, while a data object that lacks phone gives "".
        if (data != null) {
            bean.phone = data.optString("phone");
        }
        return bean;
    }
}
