package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.AdSDKBean;

import org.json.JSONObject;

public class BaiduAdSDKParser extends WebActionParser<AdSDKBean> {

    /** No page in the tree names this action; the name follows the ad SDK it stood for. */
    public static final String ACTION = "baidu_ad_sdk";

    private final String mAction;

    public BaiduAdSDKParser() {
        this(ACTION);
    }

    protected BaiduAdSDKParser(String action) {
        mAction = action;
    }

    @Override
    public AdSDKBean parseWebjson(JSONObject jsonObject) throws Exception {
        AdSDKBean bean = new AdSDKBean(mAction);
        bean.setType(jsonObject.optString("type"));
        bean.setPosId(jsonObject.optString("posId"));
        bean.setCallback(jsonObject.optString("callback"));
        return bean;
    }
}
