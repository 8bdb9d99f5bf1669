/*
 * Builds a CarPublishGuideBean whose pics list keeps the given URLs in their order; the action
 * name defaults to "show_publish_leadingpage".
 */
package com.dortefen.car.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.hybrid.beans.CarPublishGuideBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "show_publish_leadingpage" web action: {pics: [url, ...]}.
 */
public class CarPublishGuideParser extends WebActionParser<CarPublishGuideBean> {

    @Override
    public CarPublishGuideBean parseWebjson(JSONObject jsonObject) throws Exception {
        CarPublishGuideBean bean = new CarPublishGuideBean(jsonObject.optString("action", "show_publish_leadingpage"));
        JSONArray pics = jsonObject.optJSONArray("pics");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            String pic = pics.optString(i);
            // Empty entries are dropped, so ["a", ""] keeps only "a" and the guide never tries to
            // load an empty URL.
            if (pic.length() > 0) {
                bean.pics.add(pic);
            }
        }
        return bean;
    }
}
