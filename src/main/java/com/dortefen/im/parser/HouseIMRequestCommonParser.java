/*
 * Turns a house card request reply into a HouseIMRequestCommonBean that holds only the code and
 * msg read by BaseParser.parseStatus. No other key of the reply is read.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.chat.bean.HouseIMRequestCommonBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of a house card request.
 */
public class HouseIMRequestCommonParser extends AbstractParser<HouseIMRequestCommonBean> {

    @Override
    public HouseIMRequestCommonBean parse(String content) throws JSONException {
        HouseIMRequestCommonBean bean = new HouseIMRequestCommonBean();
        JSONObject json = BaseParser.parseStatus(content, bean);
        // Both paths return the same bean; for empty content the parser leaves code unset.
        if (json == null) {
            return bean;
        }

        return bean;
    }
}
