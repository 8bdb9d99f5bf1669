/*
 * Starts a third-party login from a web page. ThirdLoginParser copies type and callback out of the
 * action json into a ThirdLoginBean. dealActionInUIThread then hands the callback to the inherited
 * await and launches LoginClient with a code chosen by type. await is called before launch, so the
 * callback is registered before the login flow starts.
 */
package com.dortefen.frame.parse.ctrls;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * third_login：用第三方账号登录 {type: wechat|qq|weibo}，登录结束回调 callback(1|0)
 */
public class ThirdLoginCtrl extends LoginResultCtrl<ThirdLoginCtrl.ThirdLoginBean> {

    public ThirdLoginCtrl(CommonWebDelegate delegate) {
        super(delegate, null, LOGIN);
    }

    /**
     * Fragment-hosted variant: the delegate is null and the fragment is passed instead. It is
     * protected, so only subclasses and this package can use it.
     */
    protected ThirdLoginCtrl(Fragment fragment) {
        super(null, fragment, LOGIN);
    }

    @Override
    public void dealActionInUIThread(ThirdLoginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        await(webView, bean.callback);
        // Type picks the launch code: "qq" gives 24 and "weibo" gives 25. Any other value,
        // including "wechat", an empty string or an unknown type, falls back to 11.
        LoginClient.launch(context(webView), "qq".equals(bean.type) ? 24 : "weibo".equals(bean.type) ? 25 : 11);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdLoginParser.class;
    }

    public static class ThirdLoginBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdLoginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "third_login: {type, callback}";
        }
    }

    public static class ThirdLoginParser extends WebActionParser<ThirdLoginBean> {
        @Override
        public ThirdLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name falls back to "third_login" when the json has none. A missing type
            // or callback becomes an empty string rather than null.
            ThirdLoginBean bean = new ThirdLoginBean(jsonObject.optString("action", "third_login"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
