/*
 * Copies a web request's video selection settings into a CommonVideoSelectBean. The callback, dpi,
 * wosurl, bucket, appid and signServer are read as strings and the duration bounds as longs, and
 * the action is the JSON's own or ACTION.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonVideoSelectBean;

import org.json.JSONObject;

public class CommonVideoSelectParser extends WebActionParser<CommonVideoSelectBean> {

    public static final String ACTION = "video_selector";

    @Override
    public CommonVideoSelectBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommonVideoSelectBean bean = new CommonVideoSelectBean(jsonObject.optString("action", ACTION));
        bean.callback = jsonObject.optString("callback");
        bean.dpi = jsonObject.optString("dpi");
        bean.wosurl = jsonObject.optString("wosurl");
        bean.bucket = jsonObject.optString("bucket");
        bean.appid = jsonObject.optString("appid");
        bean.signServer = jsonObject.optString("signServer");
        // A missing or non-numeric duration becomes 0, so a request without bounds gives 0 for
        // both minDuration and maxDuration.
        bean.minDuration = jsonObject.optLong("minDuration");
        bean.maxDuration = jsonObject.optLong("maxDuration");
        return bean;
    }
}
