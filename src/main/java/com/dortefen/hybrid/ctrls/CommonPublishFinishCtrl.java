/*
 * Handles show_publish_finish: the parsed bean is posted on the app-wide Rx bus so subscribers for
 * that bean type learn the publish ended. Then, only when a protocol is given and the fragment is
 * still attached to an activity, the page-transfer manager opens that protocol.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;
import com.dortefen.hybrid.parsers.CommonPublishFinishParser;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;

/**
 * show_publish_finish：把发布完成通知发到总线，有protocol时打开发布成功页
 */
public class CommonPublishFinishCtrl extends RegisteredActionCtrl<CommonPublishFinishBean> {

    public CommonPublishFinishCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonPublishFinishBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The bus post comes first and does not depend on the fragment, so listeners are notified
        // even when the page is already detached.
        RxDataManager.getBus().post(bean);
        if (!TextUtils.isEmpty(bean.protocol) && fragment() != null && fragment().getActivity() != null) {
            PageTransferManager.jump(fragment().getActivity(), bean.protocol);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPublishFinishParser.class;
    }
}
