package com.dortefen.android.web.parse.ctrl;

import android.content.Intent;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * Runs one kind of JS-bridge action: names the parser for the action and carries the parsed bean
 * out on the main thread.
 */
public abstract class ActionCtrl<T extends ActionBean> {

    public abstract void dealActionInUIThread(T bean, WubaWebView webView,
                                              WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception;

    /** The parser class (a {@code WebActionParser}) for this action name. */
    public abstract Class getActionParserClass(String action);

    /** Gets the page's activity results; true when consumed. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }

    public void onDestroy() {
    }
}
