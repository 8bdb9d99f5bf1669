package com.dortefen.android.hybrid;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a jump to a hybrid page carries in its "protocol" JSON: the address, the title and
 * whether the page goes into the recent footprints ("savestep").
 */
public class WebPageJumpBean implements Serializable {

    private String url;
    private String title;
    private boolean saveStep;

    public static WebPageJumpBean parse(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(protocol);
            WebPageJumpBean bean = new WebPageJumpBean();
            bean.url = json.optString("url");
            bean.title = json.optString("title");
            bean.saveStep = json.optBoolean("savestep", false);
            return TextUtils.isEmpty(bean.url) ? null : bean;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSaveStep() {
        return saveStep;
    }
}
