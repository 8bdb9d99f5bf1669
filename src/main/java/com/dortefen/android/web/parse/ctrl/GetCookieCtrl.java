/*
 * Answers the "get_user_info" action. It reads the WebView cookie string for the page's current
 * address, turns it into a flat JSON object and calls the page's function with it. A page without
 * a current address gets an empty object.
 */
package com.dortefen.android.web.parse.ctrl;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * The "get_user_info" action: hands the page the cookies its address carries (the login
 * cookies among them) as one JSON object, through {"callback":"fn"}.
 */
public class GetCookieCtrl extends ActionCtrl<GetCookieCtrl.CookieBean> {

    public static final String ACTION = "get_user_info";

    public static class CookieBean extends ActionBean {
        public String callback;

        public CookieBean() {
            super(ACTION);
        }

        @Override
        protected WebActionErr check() {
            // optString gives "" for a missing key, so a call without a callback fails this check.
            return TextUtils.isEmpty(callback) ? new WebActionErr(1, "callback is required") : null;
        }

        @Override
        public String help() {
            return "{\"action\":\"get_user_info\",\"callback\":\"fn\"}";
        }
    }

    public static class CookieParser extends WebActionParser<CookieBean> {
        @Override
        public CookieBean parseWebjson(JSONObject jsonObject) throws Exception {
            CookieBean bean = new CookieBean();
            if (jsonObject != null) {
                bean.callback = jsonObject.optString("callback");
            }
            return bean;
        }
    }

    /** "a=1; b=2" as {"a":"1","b":"2"}. */
    static JSONObject cookiesToJson(String cookies) throws Exception {
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(cookies)) {
            return json;
        }
        // Each piece is split at its first '=' and both halves are trimmed. Example: " t = a=b; x"
        // gives {"t":"a=b"}, and "x" is dropped because it has no '='.
        for (String pair : cookies.split(";")) {
            int eq = pair.indexOf('=');
            // A piece starting with '=' has an empty name and is skipped too.
            if (eq <= 0) {
                continue;
            }
            // A repeated name overwrites the earlier value; all values stay strings.
            json.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return json;
    }

    @Override
    public void dealActionInUIThread(CookieBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        String url = webView.getCurrentUrl();
        // An empty current address skips the cookie lookup, and cookiesToJson then returns {}.
        String cookies = TextUtils.isEmpty(url) ? null : CookieManager.getInstance().getCookie(url);
        // The JSONObject's string form is a JS object literal, so the function receives an object,
        // not a string.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + cookiesToJson(cookies) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return CookieParser.class;
    }
}
