/*
 * Answers getuserid: dealActionInUIThread reads the login state through LoginClient, stores the id
 * on the detail fragment with setUid, then calls the page's callback with it.
 */
package com.dortefen.frame.parse.ctrls;

import android.text.TextUtils;

import com.dortefen.activity.webactivity.InfoDetailFragment;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * The "getuserid" action of the info detail page: {callback}. The logged-in user's id (empty when
 * nobody is logged in) is kept by the page and handed to the callback.
 */
public class GetUidCtrl extends ActionCtrl<GetUidCtrl.GetUidBean> {

    private final InfoDetailFragment mFragment;

    public GetUidCtrl(InfoDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(GetUidBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // No Activity or no login gives an empty id, and a null id from getUserID is turned into
        // an empty one too, so setUid and the callback never see null.
        String uid = mFragment.getActivity() != null && LoginClient.isLogin(mFragment.getActivity())
                ? LoginClient.getUserID(mFragment.getActivity()) : "";
        if (uid == null) {
            uid = "";
        }
        mFragment.setUid(uid);
        // The fragment is updated even when no callback can be called; e.g. callback onUid with id
        // 123 loads javascript:onUid('123').
        if (webView != null && bean != null && !TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "('" + uid + "')");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return GetUidParser.class;
    }

    public static class GetUidBean extends ActionBean {
        public String callback;

        public GetUidBean() {
            super("getuserid");
        }

        @Override
        public String help() {
            return "{\"action\":\"getuserid\",\"callback\":\"\"}";
        }
    }

    public static class GetUidParser extends WebActionParser<GetUidBean> {
        @Override
        public GetUidBean parseWebjson(JSONObject json) {
            GetUidBean bean = new GetUidBean();
            // A missing callback key gives an empty string, which skips the JavaScript call.
            bean.callback = json.optString("callback");
            return bean;
        }
    }
}
