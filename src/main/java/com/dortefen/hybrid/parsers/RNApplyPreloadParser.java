/*
 * Reads the bundle id (key "bundleid") and the callback from a web request's JSON into an
 * RNApplyPreloadBean. Its action is fixed to ACTION, whatever the JSON carries.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.RNApplyPreloadBean;

import org.json.JSONObject;

public class RNApplyPreloadParser extends WebActionParser<RNApplyPreloadBean> {

    public static final String ACTION = "rn_apply_preload";

    @Override
    public RNApplyPreloadBean parseWebjson(JSONObject jsonObject) throws Exception {
        RNApplyPreloadBean bean = new RNApplyPreloadBean(ACTION);
        bean.bundleId = jsonObject.optString("bundleid");
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
