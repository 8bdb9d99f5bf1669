package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.UninterestBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "not interested" choices of a feed item: {"url":"","questionnaireDesc":"","items":[{"tid":"","name":"",
 * "type":"","infoID":""}]}; url is where the choice is reported. Items without a name are left out.
 */
public class UninterestBeanParser {

    public UninterestBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UninterestBean bean = new UninterestBean(json.optString("url"));
        bean.setQuestionnaireDesc(json.optString("questionnaireDesc"));
        JSONArray array = json.optJSONArray("items");
        List<UninterestBean.Item> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || item.optString("name").isEmpty()) {
                continue;
            }
            UninterestBean.Item choice = new UninterestBean.Item(item.optString("tid"), item.optString("name"), item.optString("type"));
            choice.setInfoID(item.optString("infoID"));
            items.add(choice);
        }
        bean.setItems(items);
        return bean;
    }
}
