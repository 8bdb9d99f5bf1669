/*
 * Reads the reply of a phone verification into an IMVerifyMobileBean. The bean holds nothing
 * beyond the code and msg that BaseParser.parseStatus fills.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMVerifyMobileBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of a phone verification.
 */
public class IMVerifyMobileParser extends AbstractParser<IMVerifyMobileBean> {

    @Override
    public IMVerifyMobileBean parse(String content) throws JSONException {
        IMVerifyMobileBean bean = new IMVerifyMobileBean();
        JSONObject json = com.dortefen.im.parser.BaseParser.parseStatus(content, bean);
        // Empty content and a parsed reply both return the bean; for empty content code stays -1.
        if (json == null) {
            return bean;
        }

        return bean;
    }
}
