package com.dortefen.commons.network.parser;

import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of a JSON reply into {@code T}; subclasses implement {@link #parse(String)}.
 */
public abstract class AbstractParser<T> extends RxJsonStringParser<T> {

    @Override
    public abstract T parse(String content) throws JSONException;

    /**
     * Parses a JSON object that is already at hand (e.g. one member of a bigger reply).
     */
    public T parse(JSONObject json) throws JSONException {
        return parse(json == null ? null : json.toString());
    }
}
