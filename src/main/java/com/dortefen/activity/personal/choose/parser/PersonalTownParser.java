/*
 * Turns the hometown JSON text into a PersonalTownBean. It reads the data object and walks it
 * recursively through parseItem. Each level builds one TownItemBean from id, name and sublist.
 */
package com.dortefen.activity.personal.choose.parser;

import android.text.TextUtils;

import com.dortefen.activity.personal.choose.model.PersonalTownBean;
import com.dortefen.activity.personal.choose.model.TownItemBean;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the hometown answer {"data":{"id":"","name":"","sublist":[{"id":"","name":"",
 * "sublist":[...]}]}}: the city, its counties and their towns. Empty text or a missing data
 * object gives null; rows without an id are left out.
 */
public class PersonalTownParser extends RxJsonStringParser<PersonalTownBean> {

    @Override
    public PersonalTownBean parse(String content) throws JSONException {
        // Checked first because building a JSONObject from empty text throws.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Malformed text throws JSONException to the caller. A missing or non-object data value
        // gives null.
        JSONObject data = new JSONObject(content).optJSONObject("data");
        if (data == null) {
            return null;
        }
        PersonalTownBean bean = new PersonalTownBean();
        bean.setItemBean(parseItem(data));
        return bean;
    }

    private TownItemBean parseItem(JSONObject json) {
        TownItemBean item = new TownItemBean();
        // optString yields an empty string when a key is missing, not null.
        item.setId(json.optString("id"));
        item.setName(json.optString("name"));
        JSONArray subs = json.optJSONArray("sublist");
        // Recursion depth follows the JSON nesting, with no limit imposed here.
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject sub = subs.optJSONObject(i);
            // Non-object entries and entries with an empty id are skipped together with everything
            // nested under them.
            if (sub == null || TextUtils.isEmpty(sub.optString("id"))) {
                continue;
            }
            item.getSubList().add(parseItem(sub));
        }
        return item;
    }
}
