/*
 * Starts third-party account binding through the login SDK, with the login-result base class
 * created with the BOUND kind. The action first hands the web view and callback to that base
 * through await and then launches the SDK operation for the requested type. The parser's default
 * action name can be swapped by subclasses.
 */
package com.dortefen.hybrid.ctrls;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.LoginResultCtrl;
import com.dortefen.loginsdk.external.LoginClient;

import org.json.JSONObject;

/**
 * bind_account：绑定第三方账号 {type: wechat|qq|weibo}（登录SDK操作 微信10、QQ 9、新浪6），结束回调 callback(1|0)
 */
public class CommonThirdBindCtrl extends LoginResultCtrl<CommonThirdBindCtrl.CommonThirdBindBean> {

    public CommonThirdBindCtrl(CommonWebDelegate delegate) {
        super(delegate, null, BOUND);
    }

    /**
     * Fragment-based constructor for subclasses that have no web delegate; it passes the same
     * BOUND kind.
     */
    protected CommonThirdBindCtrl(Fragment fragment) {
        super(null, fragment, BOUND);
    }

    @Override
    public void dealActionInUIThread(CommonThirdBindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // await runs before launch, so the callback is recorded before the SDK flow starts.
        await(webView, bean.callback);
        // Type matching is exact and case-sensitive; anything other than qq or weibo, including an
        // empty or unknown type, falls through to the last operation.
        LoginClient.launch(context(webView), "qq".equals(bean.type) ? 9 : "weibo".equals(bean.type) ? 6 : 10);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonThirdBindParser.class;
    }

    public static class CommonThirdBindBean extends ActionBean {
        public String type;
        public String callback;

        public CommonThirdBindBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return getAction() + ": {type, callback}";
        }
    }

    /**
     * Parser shared with subclasses: the protected constructor replaces the default action name,
     * which is used only when the JSON has no action field.
     */
    public static class CommonThirdBindParser extends WebActionParser<CommonThirdBindBean> {
        private final String mAction;

        public CommonThirdBindParser() {
            this("bind_account");
        }

        protected CommonThirdBindParser(String action) {
            mAction = action;
        }

        @Override
        public CommonThirdBindBean parseWebjson(JSONObject jsonObject) throws Exception {
            CommonThirdBindBean bean = new CommonThirdBindBean(jsonObject.optString("action", mAction));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
