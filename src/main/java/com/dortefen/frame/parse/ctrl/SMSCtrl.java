/*
 * Opens the messaging app addressed to the page's number, with the message text filled in.
 * SMSBean.check rejects an empty number. Sending is left to the user.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * sms：打开短信编辑 {phonenum, content}
 */
public class SMSCtrl extends ActionCtrl<SMSCtrl.SMSBean> {

    private final Context mContext;

    public SMSCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(SMSBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        // A smsto: URI addresses the message, and the sms_body extra fills in the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.phoneNum));
        intent.putExtra("sms_body", bean.content);
        // Starting an activity from a non-Activity context needs NEW_TASK. An Activity context
        // starts it in its own task.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public Class getActionParserClass(String action) {
        return SMSParser.class;
    }

    public static class SMSBean extends ActionBean {
        public String phoneNum;
        public String content;

        public SMSBean() {
            super("sms");
        }

        @Override
        protected WebActionErr check() {
            // Empty phonenum yields error code 1 with a message. Null means the bean passes the
            // check.
            return TextUtils.isEmpty(phoneNum) ? new WebActionErr(1, "phonenum is required") : null;
        }

        @Override
        public String help() {
            return "sms: {phonenum, content}";
        }
    }

    public static class SMSParser extends WebActionParser<SMSBean> {
        @Override
        public SMSBean parseWebjson(JSONObject jsonObject) throws Exception {
            SMSBean bean = new SMSBean();
            bean.phoneNum = jsonObject.optString("phonenum");
            // A missing content key leaves the message body empty.
            bean.content = jsonObject.optString("content");
            return bean;
        }
    }
}
