/*
 * Collects the image URLs and the callback name from a web request's JSON into a
 * CommonSaveImageBean whose action is fixed to ACTION.
 */
package com.dortefen.hybrid.parsers;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonSaveImageBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonSaveImageParser extends WebActionParser<CommonSaveImageBean> {

    public static final String ACTION = "save_images";

    @Override
    public CommonSaveImageBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonSaveImageBean bean = new CommonSaveImageBean(ACTION);
        bean.callback = jsonObject.optString("callback");
        // When "urls" is missing or is not an array, nothing is added to the bean's list.
        JSONArray urls = jsonObject.optJSONArray("urls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                // Empty entries are dropped, so ["a", "", "b"] yields two URLs in their original
                // order.
                if (!TextUtils.isEmpty(url)) {
                    bean.urls.add(url);
                }
            }
        }
        return bean;
    }
}
