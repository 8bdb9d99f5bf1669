/*
 * Handles the autoverify action by watching incoming SMS for a verification code and passing the
 * code to the page's callback. Each action unregisters any previous SmsReader and registers a new
 * one built with the given pattern. onStart and onStop let the host register and unregister that
 * reader again along with its own lifecycle.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.utils.SmsReader;
import org.json.JSONObject;

/**
 * autoverify：页面等短信验证码 {pattern, callback}：页面在前台时读收到的短信，按 pattern 取出验证码回调页面
 */
public class AutoVerifyCtrl extends ActionCtrl<AutoVerifyCtrl.AutoVerifyBean> {

    private final Context mContext;
    private SmsReader mSmsReader;

    public AutoVerifyCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final AutoVerifyBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        // Unregisters the earlier reader before it is replaced, so it stops delivering codes to
        // the page.
        onStop();
        // When no pattern is given, the default \d{4,6} matches a run of four to six digits.
        mSmsReader = new SmsReader(mContext, new SmsReader.OnSmsReadCallback() {
            @Override
            public void onSmsRead(String code) {
                if (!webView.isRecycled() && !TextUtils.isEmpty(bean.callback)) {
                    // JSONObject.quote wraps the code as a quoted string literal, so 123456
                    // reaches the callback as a string rather than a number.
                    webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(code) + ")");
                }
            }
        }, TextUtils.isEmpty(bean.pattern) ? "\\d{4,6}" : bean.pattern);
        mSmsReader.register();
    }

    /**
     * Registers the existing reader again, and does nothing before the first action.
     */
    public void onStart() {
        if (mSmsReader != null) {
            mSmsReader.register();
        }
    }

    public void onStop() {
        if (mSmsReader != null) {
            mSmsReader.unregister();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return AutoVerifyParser.class;
    }

    public static class AutoVerifyBean extends ActionBean {
        public String pattern;
        public String callback;

        public AutoVerifyBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "autoverify: {pattern, callback}";
        }
    }

    public static class AutoVerifyParser extends WebActionParser<AutoVerifyBean> {
        @Override
        public AutoVerifyBean parseWebjson(JSONObject jsonObject) throws Exception {
            AutoVerifyBean bean = new AutoVerifyBean(jsonObject.optString("action", "autoverify"));
            bean.pattern = jsonObject.optString("pattern");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
