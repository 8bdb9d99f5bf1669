/*
 * Builds a DetailMapBean of latitude, longitude and title from the detail_map action, given either
 * as a JSONObject or as its text.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DetailMapBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "detail_map" action: {"lat":"","lon":"","title":""}.
 */
public class DetailMapParser extends WebActionParser<DetailMapBean> {

    @Override
    public DetailMapBean parseWebjson(JSONObject json) {
        DetailMapBean bean = new DetailMapBean();
        // Coordinates stay strings exactly as sent, and missing keys give empty strings.
        bean.setLat(json.optString("lat"));
        bean.setLon(json.optString("lon"));
        bean.setTitle(json.optString("title"));
        return bean;
    }

    /**
     * The same from the json text (a page's protocol extra).
     */
    public DetailMapBean parseWebjson(String json) throws JSONException {
        // Malformed text makes the JSONObject constructor throw JSONException before any field is
        // read.
        return parseWebjson(new JSONObject(json));
    }
}
