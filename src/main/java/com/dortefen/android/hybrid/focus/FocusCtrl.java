/*
 * Applies a focus change to the web view when a page sends a focus action, with the parsed
 * FocusBean's type choosing between giving focus and clearing it.
 */
package com.dortefen.android.hybrid.focus;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public final class FocusCtrl extends ActionCtrl {

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        applyFocus((FocusBean) bean, webView, pageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return FocusParser.class;
    }

    public void applyFocus(FocusBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // Without a bean or a view there is nothing to act on.
        if (bean == null || webView == null) return;
        // Type 1 requests focus on the view and then through FocusUtils, type 2 clears it through
        // FocusUtils, and any other value is ignored.
        switch (bean.type()) {
            case 1:
                webView.requestFocus();
                FocusUtils.requestFocus(webView);
                break;
            case 2:
                FocusUtils.clearFocus(webView);
                break;
            default:
                break;
        }
    }

}
