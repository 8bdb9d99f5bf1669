package com.dortefen.commons.network.parser;

import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of a JSON reply into {@code T}; subclasses implement {@link #parse(String)} or, when
 * the reply is one JSON object, {@link #parse(JSONObject)}.
 */
public abstract class AbstractParser<T> extends RxJsonStringParser<T> {

    /**
     * Reads the reply as one JSON object (null for an empty reply) and hands it to
     * {@link #parse(JSONObject)}.
     */
    @Override
    public T parse(String content) throws JSONException {
        return parse(content == null || content.length() == 0 ? null : new JSONObject(content));
    }

    /**
     * Parses a JSON object that is already at hand (e.g. one member of a bigger reply).
     */
    public T parse(JSONObject json) throws JSONException {
        return parse(json == null ? null : json.toString());
    }
}
