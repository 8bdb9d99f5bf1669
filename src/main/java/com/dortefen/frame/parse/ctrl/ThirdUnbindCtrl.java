/*
 * Unbinds a third-party account for the page and reports the result to its callback through
 * LoginResultCtrl. The parser reads the account type and callback. dealActionInUIThread first
 * hands the view and callback to await, then asks LoginClient to unbind.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.loginsdk.external.LoginClient;
import org.json.JSONObject;

/**
 * unbind_account：解绑第三方账号 {type: wechat|qq, callback}，结束回调 callback(1|0)
 */
public class ThirdUnbindCtrl extends LoginResultCtrl<ThirdUnbindCtrl.ThirdUnbindBean> {

    public ThirdUnbindCtrl(CommonWebDelegate delegate) {
        // Both constructors pass UNBIND, and they differ only in whether a delegate or a fragment
        // is given.
        super(delegate, null, UNBIND);
    }

    public ThirdUnbindCtrl(MessageBaseFragment fragment) {
        super(null, fragment, UNBIND);
    }

    @Override
    public void dealActionInUIThread(ThirdUnbindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // await runs before the request, so the view and callback are with the base class before
        // LoginClient is asked.
        await(webView, bean.callback);
        // Only "qq" maps to 27. Any other type, including "wechat", an empty string or an unknown
        // value, maps to 26.
        LoginClient.requestThirdUnbind(context(webView), "qq".equals(bean.type) ? 27 : 26);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdUnbindParser.class;
    }

    public static class ThirdUnbindBean extends ActionBean {
        public String type;
        public String callback;

        public ThirdUnbindBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "unbind_account: {type: wechat|qq, callback}";
        }
    }

    public static class ThirdUnbindParser extends WebActionParser<ThirdUnbindBean> {
        @Override
        public ThirdUnbindBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name from the JSON wins, and "unbind_account" is the fallback.
            ThirdUnbindBean bean = new ThirdUnbindBean(jsonObject.optString("action", "unbind_account"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
