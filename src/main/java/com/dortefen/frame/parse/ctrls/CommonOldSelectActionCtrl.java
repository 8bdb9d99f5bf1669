/*
 * Hands selectdata actions from registered hybrid pages to one PublishSelectActionCtrl, which is
 * created on the first action and reused after, and forwards onDestroy to it.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.PublishSelectActionBean;
import com.dortefen.frame.parse.parses.PublishSelectActionParser;

/**
 * selectdata for the hybrid pages the host registers: the publish select ("公共选择"), handled as
 * on the message pages by {@link PublishSelectActionCtrl}.
 */
public class CommonOldSelectActionCtrl extends RegisteredActionCtrl<PublishSelectActionBean> {

    private PublishSelectActionCtrl mSelectActionCtrl;

    public CommonOldSelectActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(PublishSelectActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mSelectActionCtrl == null) {
            // The fragment's Activity is preferred as context; the web view's context is used when
            // there is no fragment or it has no Activity yet.
            Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
            mSelectActionCtrl = new PublishSelectActionCtrl(context, "", "");
        }
        mSelectActionCtrl.dealActionInUIThread(bean, webView, pageLoadCallBack);
    }

    @Override
    public void onDestroy() {
        // Nulling after destroy means a later action builds a fresh PublishSelectActionCtrl
        // instead of reusing the destroyed one.
        if (mSelectActionCtrl != null) {
            mSelectActionCtrl.onDestroy();
            mSelectActionCtrl = null;
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishSelectActionParser.class;
    }
}
