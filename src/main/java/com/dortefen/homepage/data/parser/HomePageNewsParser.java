/*
 * Reads the news section into a HomePageNewsBean with two optional parts, the notification list
 * and the town news object. It returns null when neither yields anything. Notifications are copied
 * field by field, with empty strings for missing keys; only non-object entries are dropped.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.HomePageNewsBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The news section: {notifications: [...], town_news: {...}}; a section with neither is not
 * shown.
 */
public class HomePageNewsParser extends HomePageItemParser<HomePageNewsBean> {

    @Override
    public HomePageNewsBean parse(JSONObject json) throws HomePageParserException {
        HomePageNewsBean bean = new HomePageNewsBean();
        JSONArray notifications = json.optJSONArray("notifications");
        if (notifications != null) {
            // The list is created only when the key holds an array, so notifications stays null
            // otherwise. An array of only non-objects leaves the list empty, and both cases count
            // as no notifications below.
            bean.notifications = new ArrayList<>();
            for (int i = 0; i < notifications.length(); i++) {
                JSONObject obj = notifications.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                HomePageNewsBean.Notification notification = new HomePageNewsBean.Notification();
                notification.icon = obj.optString("icon");
                notification.title = obj.optString("title");
                notification.subtitle = obj.optString("subtitle");
                notification.action = obj.optString("action");
                notification.listname = obj.optString("listname");
                notification.scene = obj.optString("scene");
                bean.notifications.add(notification);
            }
        }
        // town_news is kept as soon as it is an object, even when every field in it is empty.
        JSONObject town = json.optJSONObject("town_news");
        if (town != null) {
            HomePageNewsBean.TownNews townNews = new HomePageNewsBean.TownNews();
            townNews.id = town.optString("id");
            townNews.name = town.optString("name");
            townNews.msg = town.optString("msg");
            townNews.dirname = town.optString("dirname");
            townNews.pyname = town.optString("pyname");
            townNews.needback = town.optString("needback");
            townNews.wbcid = town.optString("wbcid");
            bean.town_news = townNews;
        }
        // Example: {"notifications": []} gives an empty list and no town news, so the result is
        // null; {"town_news": {}} alone gives a bean.
        boolean empty = (bean.notifications == null || bean.notifications.isEmpty()) && bean.town_news == null;
        return empty ? null : bean;
    }
}
