package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.UninterestBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "not interested" choices of a feed item: {"url":"","items":[{"tid":"","name":"",
 * "type":""}]}; url is where the choice is reported. Items without a name are left out.
 */
public class UninterestBeanParser {

    public UninterestBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UninterestBean bean = new UninterestBean(json.optString("url"));
        JSONArray array = json.optJSONArray("items");
        List<UninterestBean.Item> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || item.optString("name").isEmpty()) {
                continue;
            }
            items.add(new UninterestBean.Item(item.optString("tid"), item.optString("name"), item.optString("type")));
        }
        bean.setItems(items);
        return bean;
    }
}
