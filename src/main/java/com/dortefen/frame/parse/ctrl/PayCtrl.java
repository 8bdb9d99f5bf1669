/*
 * Carries out a web page's payment request and reports the result back to that page. PayParser
 * turns the request JSON into a PayBean holding the transaction object and the name of a
 * JavaScript callback. dealActionInUIThread hands the transaction to PayDealCompat, which runs on
 * the web view's Activity. PayDealCompat reports through IPayResult, and both outcomes go through
 * answer. mWebView is kept so that a result arriving later still reaches the page. destroy clears
 * it, so any result after that is dropped.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.publish.pay.IPayResult;
import com.dortefen.publish.pay.PayDealCompat;
import org.json.JSONObject;

/**
 * get_pay：页面发起支付 {transaction, callback}，结果回调 callback(1, msg) 或 callback(0, code)；
 * get_recharge（{@link RechargeCtrl}）与 wechat_pay（{@link WXPayCtrl}）走同一支付流程
 */
public class PayCtrl extends RegisteredActionCtrl<PayCtrl.PayBean> {

    private WubaWebView mWebView;

    public PayCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    /**
     * The fragment is ignored, and the superclass receives a null delegate.
     */
    public PayCtrl(MessageBaseFragment fragment) {
        super(null);
    }

    @Override
    public void dealActionInUIThread(final PayBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // PayDealCompat needs an Activity. With any other context the request ends here, and the
        // page's callback is never called.
        if (!(webView.getContext() instanceof Activity)) {
            return;
        }
        mWebView = webView;
        new PayDealCompat((Activity) webView.getContext(), new IPayResult<String>() {
            @Override
            public void paySuccess(String msg) {
                // quote turns the message into a JavaScript string literal. A null message becomes
                // "", so callback "cb" gives javascript:cb(1,"").
                answer(bean.callback, 1, JSONObject.quote(msg == null ? "" : msg));
            }

            @Override
            public void payError(int code) {
                // The code is sent as a bare number, so code -1 with callback "cb" gives
                // javascript:cb(0,-1).
                answer(bean.callback, 0, String.valueOf(code));
            }
        }).dealPayAction(bean.transaction);
    }

    private void answer(String callback, int state, String detail) {
        // The result can arrive after destroy or after the view is recycled, and nothing is sent
        // then. Nothing is sent when the callback name is empty either.
        if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(callback)) {
            mWebView.directLoadUrl("javascript:" + callback + "(" + state + "," + detail + ")");
        }
    }

    public void destroy() {
        mWebView = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return PayParser.class;
    }

    public static class PayBean extends ActionBean {
        public JSONObject transaction;
        public String callback;

        public PayBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return getAction() + ": {transaction, callback}";
        }
    }

    public static class PayParser extends WebActionParser<PayCtrl.PayBean> {
        private final String mAction;

        public PayParser() {
            this("get_pay");
        }

        /**
         * Subclasses use this to keep the same parsing while defaulting the action name to their
         * own, as RechargeParser does.
         */
        protected PayParser(String action) {
            mAction = action;
        }

        @Override
        public PayBean parseWebjson(JSONObject jsonObject) throws Exception {
            PayBean bean = new PayBean(jsonObject.optString("action", mAction));
            // Without a nested "transaction" object, the whole request JSON, including its action
            // and callback keys, becomes the transaction.
            bean.transaction = jsonObject.optJSONObject("transaction") != null ? jsonObject.optJSONObject("transaction") : jsonObject;
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
