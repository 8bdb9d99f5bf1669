/*
 * Answers is_bind_account synchronously. It asks the login SDK whether the current account is
 * bound for the requested kind and calls the page's callback with 1 or 0 within the same UI-thread
 * call. It keeps no state between calls.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * is_bind_account：登录账号是否已绑定 {type: wechat|qq|phone}，回调 callback(1|0)
 */
public class CommonThirdBindStateCtrl extends RegisteredActionCtrl<CommonThirdBindStateCtrl.ThirdBindStateBean> {

    public CommonThirdBindStateCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(ThirdBindStateBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = webView.getContext();
        boolean bound;
        // Only qq and phone are matched exactly; any other value, including an empty one, is
        // checked with isWeChatBound.
        if ("qq".equals(bean.type)) {
            bound = LoginClient.isQQBound(context);
        } else if ("phone".equals(bean.type)) {
            bound = LoginClient.isPhoneBound(context);
        } else {
            bound = LoginClient.isWeChatBound(context);
        }
        // The callback receives a bare number, for example cb(1) when bound; nothing is sent if
        // the view is recycled or no callback was given.
        if (!webView.isRecycled() && !TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (bound ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdBindStateParser.class;
    }

    /**
     * Filled by ThirdBindStateParser; fields absent from the JSON are empty strings.
     */
    public static class ThirdBindStateBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdBindStateBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "is_bind_account: {type: wechat|qq|phone, callback}";
        }
    }

    public static class ThirdBindStateParser extends WebActionParser<ThirdBindStateBean> {
        @Override
        public ThirdBindStateBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action defaults to is_bind_account when it is missing from the JSON.
            ThirdBindStateBean bean = new ThirdBindStateBean(jsonObject.optString("action", "is_bind_account"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
