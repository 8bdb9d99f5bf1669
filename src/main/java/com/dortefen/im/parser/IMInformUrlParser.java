/*
 * Reads the reply that carries the address of the chat's report page into an IMInformUrlBean. Code
 * and msg come from BaseParser.parseStatus, then url comes from data.url.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMInformUrlBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the address of the chat's report page (data.url).
 */
public class IMInformUrlParser extends AbstractParser<IMInformUrlBean> {

    @Override
    public IMInformUrlBean parse(String content) throws JSONException {
        IMInformUrlBean bean = new IMInformUrlBean();
        JSONObject json = com.dortefen.im.parser.BaseParser.parseStatus(content, bean);
        // Empty content gives code -1 and a null url, so isSuccess is false.
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            bean.url = data.optString("url");
        }
        return bean;
    }
}
