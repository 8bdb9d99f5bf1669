/*
 * Reads the "guess you like" object into a HomePageRecommendBean: the section title, then the list
 * entries that have both a title and an action. The result is null when no entry passes.
 */
package com.dortefen.homepage.data.parser;

import android.text.TextUtils;

import com.dortefen.homepage.data.bean.HomePageRecommendBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Guess you like": {title, list: [...]}; entries without a title or an action are left out, and
 * a section with none is not shown.
 */
public class HomePageRecommendParser extends HomePageItemParser<HomePageRecommendBean> {

    @Override
    public HomePageRecommendBean parse(JSONObject json) throws HomePageParserException {
        HomePageRecommendBean bean = new HomePageRecommendBean();
        // The section title is not checked, so an empty title with valid entries still yields a
        // bean.
        bean.title = json.optString("title");
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            if (obj == null || TextUtils.isEmpty(obj.optString("title")) || TextUtils.isEmpty(obj.optString("action"))) {
                continue;
            }
            HomePageRecommendBean.Item item = new HomePageRecommendBean.Item();
            item.title = obj.optString("title");
            item.subtitle = obj.optString("subtitle");
            item.image = obj.optString("image");
            item.action = obj.optString("action");
            item.listname = obj.optString("listname");
            bean.items.add(item);
        }
        // Returning null rather than throwing leaves just this section out.
        return bean.items.isEmpty() ? null : bean;
    }
}
