/*
 * Opens the phone dialer with the page's number filled in, and the user places the call. Parsing
 * and the required-phonenum check come from TelCtrl's TelBean and TelParser. The title field is
 * not used here.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * reversephone：回拨，直接把号码 {phonenum} 放进拨号盘，由用户按下拨打
 */
public class ReversePhoneCtrl extends ActionCtrl<TelCtrl.TelBean> {

    @Override
    public void dealActionInUIThread(TelCtrl.TelBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.phoneNum));
        // NEW_TASK is added unconditionally, so the start also works when the view's context is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webView.getContext().startActivity(intent);
    }

    @Override
    public Class getActionParserClass(String action) {
        return TelCtrl.TelParser.class;
    }
}
