package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.AdSDKBean;

import org.json.JSONObject;

public class JinbigAdSDKParser extends WebActionParser<AdSDKBean> {

    /** No page in the tree names this action; the name follows the ad SDK it stood for. */
    public static final String ACTION = "jinbig_ad_sdk";

    @Override
    public AdSDKBean parseWebjson(JSONObject jsonObject) throws Exception {
        AdSDKBean bean = new AdSDKBean(ACTION);
        bean.setType(jsonObject.optString("type"));
        bean.setPosId(jsonObject.optString("posId"));
        bean.setCallback(jsonObject.optString("callback"));
        return bean;
    }
}
