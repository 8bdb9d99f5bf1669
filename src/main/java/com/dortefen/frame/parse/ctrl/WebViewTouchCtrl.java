/*
 * Lets a page stop the web view's parent views from taking its touches: WebViewTouchParser reads
 * one boolean, and dealActionInUIThread passes it to requestDisallowInterceptTouchEvent on the web
 * view's parent.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import android.view.ViewParent;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * webviewTouch：页面里横向滑动的区域按下时 {intercept:true}，外层不再抢走触摸；抬起时 false
 */
public class WebViewTouchCtrl extends ActionCtrl<WebViewTouchCtrl.WebViewTouchBean> {

    @Override
    public void dealActionInUIThread(WebViewTouchBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        ViewParent parent = webView.getParent();
        // A web view not attached to a parent has nowhere to send the request, so the action is
        // ignored.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(bean.intercept);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return WebViewTouchParser.class;
    }

    public static class WebViewTouchBean extends ActionBean {
        public boolean intercept;

        public WebViewTouchBean() {
            super("webviewTouch");
        }

        @Override
        public String help() {
            return "webviewTouch: {intercept}";
        }
    }

    public static class WebViewTouchParser extends WebActionParser<WebViewTouchBean> {
        @Override
        public WebViewTouchBean parseWebjson(JSONObject jsonObject) throws Exception {
            WebViewTouchBean bean = new WebViewTouchBean();
            // The intercept key wins when present; otherwise touch is read, e.g. {touch:true}
            // gives true, and with neither key the value is false.
            bean.intercept = jsonObject.optBoolean("intercept", jsonObject.optBoolean("touch"));
            return bean;
        }
    }
}
