package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.publish.pay.IPayResult;
import com.dortefen.publish.pay.PayDealCompat;
import org.json.JSONObject;

/**
 * wechat_pay：页面发起微信支付 {transaction, callback}，结果回调 callback(1, msg) 或 callback(0, code)
 */
public class WXPayCtrl extends ActionCtrl<WXPayCtrl.WXPayBean> {

    private WubaWebView mWebView;

    public WXPayCtrl(Context context) {
    }

    @Override
    public void dealActionInUIThread(final WXPayBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (!(webView.getContext() instanceof Activity)) {
            return;
        }
        mWebView = webView;
        new PayDealCompat((Activity) webView.getContext(), new IPayResult<String>() {
            @Override
            public void paySuccess(String msg) {
                answer(bean.callback, 1, JSONObject.quote(msg == null ? "" : msg));
            }

            @Override
            public void payError(int code) {
                answer(bean.callback, 0, String.valueOf(code));
            }
        }).dealPayAction(bean.transaction);
    }

    private void answer(String callback, int state, String detail) {
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(callback)) {
            mWebView.directLoadUrl("javascript:" + callback + "(" + state + "," + detail + ")");
        }
    }

    public void destroy() {
        mWebView = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return WXPayParser.class;
    }

    public static class WXPayBean extends ActionBean {
        public JSONObject transaction;
        public String callback;

        public WXPayBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "wechat_pay: {transaction, callback}";
        }
    }

    public static class WXPayParser extends WebActionParser<WXPayCtrl.WXPayBean> {
        @Override
        public WXPayBean parseWebjson(JSONObject jsonObject) throws Exception {
            WXPayBean bean = new WXPayBean(jsonObject.optString("action", "wechat_pay"));
            bean.transaction = jsonObject.optJSONObject("transaction") != null ? jsonObject.optJSONObject("transaction") : jsonObject;
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
