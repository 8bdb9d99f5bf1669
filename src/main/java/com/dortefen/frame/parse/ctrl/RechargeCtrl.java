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
 * get_recharge：页面发起充值 {transaction, callback}，结果回调 callback(1, msg) 或 callback(0, code)
 */
public class RechargeCtrl extends RegisteredActionCtrl<RechargeCtrl.RechargeBean> {

    private WubaWebView mWebView;

    public RechargeCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public RechargeCtrl(MessageBaseFragment fragment) {
        super(null);
    }

    @Override
    public void dealActionInUIThread(final RechargeBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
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

    @Override
    public Class getActionParserClass(String action) {
        return RechargeParser.class;
    }

    public static class RechargeBean extends ActionBean {
        public JSONObject transaction;
        public String callback;

        public RechargeBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "get_recharge: {transaction, callback}";
        }
    }

    public static class RechargeParser extends WebActionParser<RechargeCtrl.RechargeBean> {
        @Override
        public RechargeBean parseWebjson(JSONObject jsonObject) throws Exception {
            RechargeBean bean = new RechargeBean(jsonObject.optString("action", "get_recharge"));
            bean.transaction = jsonObject.optJSONObject("transaction") != null ? jsonObject.optJSONObject("transaction") : jsonObject;
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
