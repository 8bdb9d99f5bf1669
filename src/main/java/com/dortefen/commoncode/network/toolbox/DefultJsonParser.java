package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply as a JSON object (requests whose answer is only checked, not used).
 */
public class DefultJsonParser extends AbstractParser<JSONObject> {
    @Override
    public JSONObject parse(String content) throws JSONException {
        return new JSONObject(content);
    }
}
