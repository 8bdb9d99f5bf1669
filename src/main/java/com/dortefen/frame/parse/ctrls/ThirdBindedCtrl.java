package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * tel_binded_state：页面询问当前用户是否已绑定手机 {callback}，回调 "1" 已绑定 / "0" 未绑定
 */
public class ThirdBindedCtrl extends ActionCtrl<ThirdBindedCtrl.BindedStateBean> {

    private final Context mContext;

    public ThirdBindedCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(BindedStateBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (webView == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        String state = LoginClient.isPhoneBound(mContext) ? "1" : "0";
        webView.directLoadUrl("javascript:" + bean.callback + "('" + state + "')");
    }

    @Override
    public Class getActionParserClass(String action) {
        return BindedStateParser.class;
    }

    public static class BindedStateBean extends ActionBean {
        public String callback;

        public BindedStateBean() {
            super("tel_binded_state");
        }

        @Override
        public String help() {
            return "{\"action\":\"tel_binded_state\",\"callback\":\"\"}";
        }
    }

    public static class BindedStateParser extends WebActionParser<BindedStateBean> {
        @Override
        public BindedStateBean parseWebjson(JSONObject jsonObject) throws Exception {
            BindedStateBean bean = new BindedStateBean();
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
