/*
 * Lets a page show or hide the WebView's loading view itself. The parser copies cmd and text.
 * dealActionInUIThread acts only on the exact cmd values show and hide, and uses the fragment's
 * waiting text when the page sends none.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import org.json.JSONObject;

/**
 * loadingbar：页面自己控制载入提示 {cmd: show|hide, text}
 */
public class PageLoadingBarCtrl extends ActionCtrl<PageLoadingBarCtrl.LoadingBarBean> {

    private final MessageBaseFragment mFragment;

    public PageLoadingBarCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(LoadingBarBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Makes no change once the fragment is finishing; the fragment must not be null, because
        // it is used here without a check.
        if (mFragment.isFinishing()) {
            return;
        }
        // Matching is exact and case-sensitive, so any other cmd, including an empty or missing
        // one, does nothing.
        if ("show".equals(bean.cmd)) {
            // Empty or missing text falls back to the fragment's getWaitingInfo.
            webView.showLoadingView(TextUtils.isEmpty(bean.text) ? mFragment.getWaitingInfo() : bean.text);
        } else if ("hide".equals(bean.cmd)) {
            webView.hideLoadingView();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return LoadingBarParser.class;
    }

    public static class LoadingBarBean extends ActionBean {
        public String cmd;
        public String text;

        public LoadingBarBean() {
            super("loadingbar");
        }

        @Override
        public String help() {
            return "loadingbar: {cmd: show|hide, text}";
        }
    }

    public static class LoadingBarParser extends WebActionParser<LoadingBarBean> {
        @Override
        public LoadingBarBean parseWebjson(JSONObject jsonObject) throws Exception {
            LoadingBarBean bean = new LoadingBarBean();
            // optString returns "" for a missing key, which matches neither command.
            bean.cmd = jsonObject.optString("cmd");
            bean.text = jsonObject.optString("text");
            return bean;
        }
    }
}
