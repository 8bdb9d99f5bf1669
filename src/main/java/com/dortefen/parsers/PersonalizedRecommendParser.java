/*
 * Maps the content onto PersonalizedRecommendBean with Gson; no exception is caught here, so
 * Gson's unchecked errors reach the caller.
 */
package com.dortefen.parsers;

import com.google.gson.Gson;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.PersonalizedRecommendBean;

import org.json.JSONException;

public class PersonalizedRecommendParser extends AbstractParser<PersonalizedRecommendBean>{

    @Override
    public PersonalizedRecommendBean parse(String content) throws JSONException {
        return new Gson().fromJson(content, PersonalizedRecommendBean.class);
    }

}
