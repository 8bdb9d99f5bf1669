/*
 * Handles view_controller_push by handing the bean's protocol to the page-transfer manager, which
 * opens the target page from the fragment's activity.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPushBean;
import com.dortefen.hybrid.parsers.CommonPushParser;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * view_controller_push：在当前页面之上打开协议指定的页面
 */
public class CommonPushCtrl extends RegisteredActionCtrl<CommonPushBean> {

    public CommonPushCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonPushBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A detached fragment has no activity to start the new page from, so the action is dropped
        // and nothing is sent back to the page.
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        PageTransferManager.jump(fragment().getActivity(), bean.protocol);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPushParser.class;
    }
}
