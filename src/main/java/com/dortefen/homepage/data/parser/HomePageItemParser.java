package com.dortefen.homepage.data.parser;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one section of the home page answer. HomePageParser hands the section's value on by its
 * kind (object, array, or the text of a plain value); a parser overrides the kind its section
 * comes as, the others give null, which leaves the section out.
 */
public abstract class HomePageItemParser<T extends BaseType> {

    public T parse(JSONObject json) throws HomePageParserException {
        return null;
    }

    public T parse(JSONArray array) throws HomePageParserException {
        return null;
    }

    public T parse(String value) throws HomePageParserException {
        return null;
    }
}
