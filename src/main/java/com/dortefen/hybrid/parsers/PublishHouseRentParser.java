/*
 * Turns a web request's JSON into a PublishHouseRentBean through its setters. It copies the
 * default value and type id, the suggestion text, the jump action and the callback, and builds a
 * list of id/text pairs from "paytypes".
 */
package com.dortefen.hybrid.parsers;

import android.util.Pair;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishHouseRentBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishHouseRentParser extends WebActionParser<PublishHouseRentBean> {

    public static final String ACTION = "publish_houseRent";

    @Override
    public PublishHouseRentBean parseWebjson(JSONObject jsonObject) throws Exception {
        // The action is fixed to ACTION, and the JSON's "action" key is not read.
        PublishHouseRentBean bean = new PublishHouseRentBean(ACTION);
        bean.setDefaultValue(jsonObject.optString("defaultValue"));
        bean.setDefaultTypeId(jsonObject.optString("defaultTypeId"));
        bean.setSuggestText(jsonObject.optString("suggestText"));
        bean.setJumpAction(jsonObject.optString("jumpAction"));
        bean.setCallback(jsonObject.optString("callback"));
        JSONArray types = jsonObject.optJSONArray("paytypes");
        // Pairs are appended to the bean's own list in array order, and entries that are not
        // objects are skipped, so [{"id":"1","text":"a"}, 5] adds one pair ("1", "a").
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.optJSONObject(i);
                if (type != null) {
                    bean.getList().add(new Pair<>(type.optString("id"), type.optString("text")));
                }
            }
        }
        return bean;
    }
}
