/*
 * Reads the download_app action into a DownloadAppBean. The bean carries its own url check and
 * help text, and ACTION names the action for both.
 */
package com.dortefen.frame.parse.parses;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * Reads the "download_app" action: {url, name, callback}, an app package the page asks to download.
 */
public class DownloadAppParser extends WebActionParser<DownloadAppParser.DownloadAppBean> {

    public static final String ACTION = "download_app";

    @Override
    public DownloadAppBean parseWebjson(JSONObject jsonObject) throws Exception {
        DownloadAppBean bean = new DownloadAppBean();
        bean.url = jsonObject.optString("url");
        bean.name = jsonObject.optString("name");
        bean.callback = jsonObject.optString("callback");
        return bean;
    }

    public static class DownloadAppBean extends ActionBean {
        public String url;
        public String name;
        public String callback;

        public DownloadAppBean() {
            // The bean always carries ACTION as its name, whatever action key the json holds.
            super(ACTION);
        }

        @Override
        protected WebActionErr check() {
            // Reports error 1 when url is empty, which is also what a missing key produces, since
            // optString returns an empty string. A null result means the bean passed the check.
            return TextUtils.isEmpty(url) ? new WebActionErr(1, "url is required") : null;
        }

        @Override
        public String help() {
            return ACTION + ": {url, name, callback}";
        }
    }
}
