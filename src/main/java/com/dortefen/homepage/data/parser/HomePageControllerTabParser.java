/*
 * Builds a HomePageControllerTabBean from a JSON array of tab objects. It keeps only entries with
 * nonempty feedtitle, key and url, and throws when none are left. HomePageParser rethrows this
 * exception, so an empty or invalid tab list fails the whole home page parse.
 */
package com.dortefen.homepage.data.parser;

import android.text.TextUtils;

import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageControllerTabParser extends HomePageItemParser<HomePageControllerTabBean> {

    @Override
    public HomePageControllerTabBean parse(JSONArray array) throws HomePageParserException {
        HomePageControllerTabBean bean = new HomePageControllerTabBean();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                String feedtitle = obj.optString("feedtitle");
                // The subtitle comes from "feedsubtitle" and is optional; an empty one does not
                // drop the tab.
                String subtitle = obj.optString("feedsubtitle");
                String key = obj.optString("key");
                String url = obj.optString("url");
                if (!TextUtils.isEmpty(feedtitle) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                    HomePageControllerTabBean.Tab tab = new HomePageControllerTabBean.Tab();
                    // Example: if element 0 has no url, the first kept tab gets index 1, not 0.
                    tab.index = i;
                    tab.id = obj.optString("id");
                    tab.feedtitle = feedtitle;
                    tab.subtitle = subtitle;
                    tab.key = key;
                    tab.url = url;
                    bean.tabs.add(tab);
                    bean.subTitles.add(tab.subtitle);
                }
            }
        }

        // This also covers a null or empty input array, because no tab is added in that case.
        if (bean.tabs == null || bean.tabs.isEmpty()) {
            throw new HomePageParserException("tab数据不合法或为空！");
        }
        return bean;
    }
}
