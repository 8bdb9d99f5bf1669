/*
 * Handles the page's share action by building a share handler around the fragment's activity, or
 * the web view's context when the fragment is detached. It then passes the bean, web view and load
 * callback on unchanged, so parsing and sharing follow that handler.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.frame.parse.ctrl.ShareCtrl;

/**
 * share：页面发起分享，同 info_share 交给分享组件（{@link ShareCtrl}）
 */
public class CommonShareCtrl extends RegisteredActionCtrl<ShareInfoBean> {

    public CommonShareCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(ShareInfoBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        // A new handler is created on every call, so no state carries over between shares.
        new ShareCtrl(context).dealActionInUIThread(bean, webView, pageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShareCtrl.ShareInfoParser.class;
    }
}
