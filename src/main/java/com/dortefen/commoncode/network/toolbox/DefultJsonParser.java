package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that a reply is a JSON object and gives it as text (requests whose answer is only
 * checked, not used; TradeRequest reads it as JsonRequest<String>).
 */
public class DefultJsonParser extends AbstractParser<String> {
    @Override
    public String parse(String content) throws JSONException {
        new JSONObject(content);
        return content;
    }
}
