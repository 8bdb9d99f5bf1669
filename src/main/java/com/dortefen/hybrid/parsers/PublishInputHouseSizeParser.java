/*
 * Copies the default value and the callback name from a web request's JSON into a
 * PublishInputHouseSizeBean through its setters.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishInputHouseSizeBean;

import org.json.JSONObject;

public class PublishInputHouseSizeParser extends WebActionParser<PublishInputHouseSizeBean> {

    public static final String ACTION = "publish_inputHouseSize";

    @Override
    public PublishInputHouseSizeBean parseWebjson(JSONObject jsonObject) throws Exception {
        // The action is always ACTION, whatever the JSON says.
        PublishInputHouseSizeBean bean = new PublishInputHouseSizeBean(ACTION);
        bean.setDefaultValue(jsonObject.optString("defaultValue"));
        bean.setCallback(jsonObject.optString("callback"));
        return bean;
    }
}
