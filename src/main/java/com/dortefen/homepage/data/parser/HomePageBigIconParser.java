package com.dortefen.homepage.data.parser;

import android.text.TextUtils;

import com.dortefen.homepage.data.bean.HomePageIconBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The primary (and ganji) icon group: an array of icons; icons without a title or an action are
 * left out, and a group with none is not shown.
 */
public class HomePageBigIconParser extends HomePageItemParser<HomePageIconBean> {

    @Override
    public HomePageIconBean parse(JSONArray array) throws HomePageParserException {
        return parseIcons(array);
    }

    static HomePageIconBean parseIcons(JSONArray array) {
        HomePageIconBean bean = new HomePageIconBean();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null || TextUtils.isEmpty(obj.optString("title")) || TextUtils.isEmpty(obj.optString("action"))) {
                continue;
            }
            HomePageIconBean.Icon icon = new HomePageIconBean.Icon();
            icon.title = obj.optString("title");
            icon.icon = obj.optString("icon");
            icon.action = obj.optString("action");
            icon.listname = obj.optString("listname");
            bean.icons.add(icon);
        }
        return bean.icons.isEmpty() ? null : bean;
    }
}
