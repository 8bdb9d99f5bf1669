/*
 * Lets a page place a phone call after the user confirms. TelParser reads the number and title,
 * TelBean.check rejects an empty number, and CallPhoneUtils shows the confirmation dialog.
 * ReversePhoneCtrl reuses the bean and parser.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.utils.CallPhoneUtils;
import org.json.JSONObject;

/**
 * tel：拨打页面上的电话 {phonenum, title}，先让用户确认
 */
public class TelCtrl extends ActionCtrl<TelCtrl.TelBean> {

    private final Context mContext;
    /**
     * Supplied by the caller. This class only asks it to show the dialog.
     */
    private final CallPhoneUtils mCallPhoneUtils;

    public TelCtrl(Context context, CallPhoneUtils callPhoneUtils) {
        mContext = context;
        mCallPhoneUtils = callPhoneUtils;
    }

    @Override
    public void dealActionInUIThread(TelBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a context or a helper the request is dropped with no reply to the page.
        if (mContext == null || mCallPhoneUtils == null) {
            return;
        }
        mCallPhoneUtils.showPhoneDialog(mContext, bean.title, bean.phoneNum);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TelParser.class;
    }

    public static class TelBean extends ActionBean {
        public String phoneNum;
        public String title;

        public TelBean() {
            super("tel");
        }

        @Override
        protected WebActionErr check() {
            // Empty phonenum yields error code 1 with a message, the same rule as SMSBean.
            return TextUtils.isEmpty(phoneNum) ? new WebActionErr(1, "phonenum is required") : null;
        }

        @Override
        public String help() {
            return "tel: {phonenum, title}";
        }
    }

    public static class TelParser extends WebActionParser<TelBean> {
        @Override
        public TelBean parseWebjson(JSONObject jsonObject) throws Exception {
            TelBean bean = new TelBean();
            bean.phoneNum = jsonObject.optString("phonenum");
            // An absent title becomes "" and is passed to the dialog like that.
            bean.title = jsonObject.optString("title");
            return bean;
        }
    }
}
