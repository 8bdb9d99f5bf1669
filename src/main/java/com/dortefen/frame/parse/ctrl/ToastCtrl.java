/*
 * Shows a short toast for the page's toast action: ToastParser turns the action's JSON into a
 * ToastBean holding only msg, and dealActionInUIThread shows that text through ShadowToast with
 * the stored Context.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.toast.ShadowToast;
import org.json.JSONObject;

/**
 * toast：页面要求弹出一条提示 {msg}
 */
public class ToastCtrl extends ActionCtrl<ToastCtrl.ToastBean> {

    private final Context mContext;

    public ToastCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ToastBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Nothing is shown without a Context or without text; a missing msg key parses to an empty
        // string, so it ends here too.
        if (mContext == null || TextUtils.isEmpty(bean.msg)) {
            return;
        }
        ShadowToast.show(Toast.makeText(mContext, bean.msg, Toast.LENGTH_SHORT));
    }

    @Override
    public Class getActionParserClass(String action) {
        return ToastParser.class;
    }

    public static class ToastBean extends ActionBean {
        public String msg;

        public ToastBean() {
            super("toast");
        }

        @Override
        public String help() {
            return "toast: {msg}";
        }
    }

    public static class ToastParser extends WebActionParser<ToastBean> {
        @Override
        public ToastBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name is fixed to toast, whatever the JSON's own action key says.
            ToastBean bean = new ToastBean();
            bean.msg = jsonObject.optString("msg");
            return bean;
        }
    }
}
