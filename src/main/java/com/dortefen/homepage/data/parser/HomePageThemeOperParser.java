/*
 * Reads the operation card array into a HomePageThemeOperBean, keeping cards with both an image
 * and an action, and returns null when none remain.
 */
package com.dortefen.homepage.data.parser;

import android.text.TextUtils;

import com.dortefen.homepage.data.bean.HomePageThemeOperBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The business operation cards: an array; cards without a picture or an action are left out, and
 * a section with none is not shown.
 */
public class HomePageThemeOperParser extends HomePageItemParser<HomePageThemeOperBean> {

    @Override
    public HomePageThemeOperBean parse(JSONArray array) throws HomePageParserException {
        HomePageThemeOperBean bean = new HomePageThemeOperBean();
        // A null array yields no cards and so a null result.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null || TextUtils.isEmpty(obj.optString("image")) || TextUtils.isEmpty(obj.optString("action"))) {
                continue;
            }
            HomePageThemeOperBean.Item item = new HomePageThemeOperBean.Item();
            // Title and subtitle are not required and may be empty strings.
            item.title = obj.optString("title");
            item.subtitle = obj.optString("subtitle");
            item.image = obj.optString("image");
            item.action = obj.optString("action");
            bean.items.add(item);
        }
        return bean.items.isEmpty() ? null : bean;
    }
}
