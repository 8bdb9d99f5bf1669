/*
 * Tells the page which page type it was opened with. It reads the "pagetype" string extra from the
 * hosting activity's intent and passes it to the callback as a quoted JavaScript string.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * hybrid_page_type：取打开本页时带的页面类型（页面 intent 的 pagetype，没有时为空串），
 * 回调 callback("pagetype")
 */
public class CommonPageTypeCtrl extends RegisteredActionCtrl<CommonPageTypeCtrl.PageTypeBean> {

    public CommonPageTypeCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(PageTypeBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Nothing is read when there is no callback or the WebView has been recycled.
        if (TextUtils.isEmpty(bean.callback) || webView.isRecycled()) {
            return;
        }
        Activity activity = fragment() == null ? null : fragment().getActivity();
        // A missing fragment, activity, intent or extra each leads to null, which is then sent as
        // an empty string.
        String pageType = activity == null || activity.getIntent() == null ? null : activity.getIntent().getStringExtra("pagetype");
        // JSONObject.quote adds the quotes and escapes quotes and backslashes. For example,
        // pagetype detail reaches the page as cb("detail"), and a value holding a quote stays one
        // string literal.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(pageType == null ? "" : pageType) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageTypeParser.class;
    }

    public static class PageTypeBean extends ActionBean {
        public String callback;

        public PageTypeBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "hybrid_page_type: {callback}";
        }
    }

    public static class PageTypeParser extends WebActionParser<PageTypeBean> {
        @Override
        public PageTypeBean parseWebjson(JSONObject jsonObject) throws Exception {
            PageTypeBean bean = new PageTypeBean(jsonObject.optString("action", "hybrid_page_type"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
