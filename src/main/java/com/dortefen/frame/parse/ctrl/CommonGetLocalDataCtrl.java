/*
 * Answers the get_local_data action by reading a value from the private preferences file named by
 * ParamModifyCtrl.PREFS and passing it to the page's JavaScript callback. It reuses
 * ParamModifyCtrl's bean and parser, so the key and callback arrive in the same shape as for that
 * action.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * get_local_data：把 param_modify 存下的参数 {key} 交给页面回调，没有时是空串
 */
public class CommonGetLocalDataCtrl extends RegisteredActionCtrl<ParamModifyCtrl.ParamModifyBean> {

    public CommonGetLocalDataCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public CommonGetLocalDataCtrl() {
        super(null);
    }

    @Override
    public void dealActionInUIThread(ParamModifyCtrl.ParamModifyBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = webView.getContext();
        // A key with no stored value yields the empty string rather than null.
        String value = context.getSharedPreferences(ParamModifyCtrl.PREFS, Context.MODE_PRIVATE).getString(bean.key, "");
        if (!TextUtils.isEmpty(bean.callback)) {
            // JSONObject.quote turns the value into a quoted, escaped JavaScript string literal,
            // so abc becomes "abc" and quotes inside the value cannot break the call.
            webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(value) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ParamModifyCtrl.ParamModifyParser.class;
    }
}
