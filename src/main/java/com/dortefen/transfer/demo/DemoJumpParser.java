/*
 * Turns the demo config JSON into a tree of DemoJumpBean by reading the "list" array and recursing
 * into each item's "subList". A missing array gives an empty list, or a null subList, rather than
 * an error. A list element that is not an object makes getJSONObject throw JSONException.
 */
package com.dortefen.transfer.demo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the jump demo list (assets jump/&lt;devType&gt;_demo_data.json):
 * {"list":[{"name":..,"newProtocol":..,"newParams":{..},"oldProtocol":{..},"subList":[..]}]}.
 * newParams and oldProtocol may be given as JSON objects or as their text.
 */
public class DemoJumpParser {

    public ArrayList<DemoJumpBean> parse(JSONObject config) throws JSONException {
        return parseList(config.optJSONArray("list"));
    }

    private ArrayList<DemoJumpBean> parseList(JSONArray array) throws JSONException {
        ArrayList<DemoJumpBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            DemoJumpBean bean = new DemoJumpBean();
            // optString gives "" for a missing key, so name and newProtocol are never null.
            bean.setName(item.optString("name"));
            bean.setNewProtocol(item.optString("newProtocol"));
            // textOf turns an object value into its JSON text and keeps a text value as it is, so
            // both forms end as one string; an absent value or JSON null becomes "".
            bean.setNewParams(textOf(item.opt("newParams")));
            bean.setOldProtocol(textOf(item.opt("oldProtocol")));
            JSONArray sub = item.optJSONArray("subList");
            // When an item has no subList array, the bean's subList stays null rather than an
            // empty list.
            if (sub != null) {
                bean.setSubList(parseList(sub));
            }
            list.add(bean);
        }
        return list;
    }

    private static String textOf(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
