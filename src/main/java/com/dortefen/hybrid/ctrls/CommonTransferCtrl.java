/*
 * Opens a page for the loadpage and pagetrans actions. It picks a jump protocol from the parsed
 * bean and hands it to the page-transfer manager from the fragment's activity.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonTransferBean;
import com.dortefen.hybrid.parsers.CommonTransferParser;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * loadpage / pagetrans：按跳转协议打开页面
 */
public class CommonTransferCtrl extends RegisteredActionCtrl<CommonTransferBean> {

    public CommonTransferCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonTransferBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without an attached activity there is nothing to start the page from, so the call is
        // dropped.
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        // A wbmain url is a complete protocol; otherwise the call itself is the old json protocol.
        String protocol = !TextUtils.isEmpty(bean.url) && bean.url.startsWith("wbmain") ? bean.url : bean.protocol;
        PageTransferManager.jump(fragment().getActivity(), protocol);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonTransferParser.class;
    }
}
