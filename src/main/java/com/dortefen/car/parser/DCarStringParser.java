package com.dortefen.car.parser;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;

/**
 * Hands the answer text on unchanged, for requests whose answer is not read field by field.
 */
public class DCarStringParser extends AbstractParser<String> {

    @Override
    public String parse(String content) throws JSONException {
        return content;
    }
}
