/*
 * Maps the reward answer onto RewardBean with Gson, matching fields by name.
 */
package com.dortefen.parsers;

import com.google.gson.Gson;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.RewardBean;

import org.json.JSONException;

/**
 * Parses the home reward answer: {"infocode":..,"id":..,"imageUrl":..,"action":..}
 */
public class RewardParser extends AbstractParser<RewardBean> {

    @Override
    public RewardBean parse(String content) throws JSONException {
        // Gson reports malformed JSON with its own unchecked exception, not JSONException.
        return new Gson().fromJson(content, RewardBean.class);
    }
}
