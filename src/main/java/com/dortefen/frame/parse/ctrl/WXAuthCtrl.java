/*
 * Starts a login-client flow for the wx_auth action: WXAuthParser keeps only the callback name,
 * and dealActionInUIThread gives that callback and the web view to the inherited await before
 * launching LoginClient with context(webView). Both constructors pass WX_AUTH to LoginResultCtrl;
 * only the delegate differs.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.LoginClient;
import org.json.JSONObject;

/**
 * wx_auth：微信授权（登录SDK操作43）{callback}，授权上传结束回调 callback(1|0)
 */
public class WXAuthCtrl extends LoginResultCtrl<WXAuthCtrl.WXAuthBean> {

    public WXAuthCtrl(CommonWebDelegate delegate) {
        super(delegate, null, WX_AUTH);
    }

    public WXAuthCtrl(Context context) {
        super(null, null, WX_AUTH);
    }

    @Override
    public void dealActionInUIThread(WXAuthBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The callback is passed on before LoginClient.launch runs; the handling of the result
        // lives in LoginResultCtrl.
        await(webView, bean.callback);
        LoginClient.launch(context(webView), 43);
    }

    @Override
    public Class getActionParserClass(String action) {
        return WXAuthParser.class;
    }

    public static class WXAuthBean extends ActionBean {
        public String callback;

        public WXAuthBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "wx_auth: {callback}";
        }
    }

    public static class WXAuthParser extends WebActionParser<WXAuthBean> {
        @Override
        public WXAuthBean parseWebjson(JSONObject jsonObject) throws Exception {
            // A missing action key gives wx_auth, and a missing callback an empty string.
            WXAuthBean bean = new WXAuthBean(jsonObject.optString("action", "wx_auth"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
