/*
 * Routes the my-publish page's draft action to CommonPublishDraftCtrl.deal, which performs the
 * save, read or delete. Any non-null result goes back to the page's JavaScript callback.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.ctrls.CommonPublishDraftCtrl;

/**
 * publish_draft on 我的发布：the drafts the publish pages keep per category
 * {type: save|read|delete, cateid, data, callback}, the same store as new_publish_draft
 * ({@link CommonPublishDraftCtrl}).
 */
public class MyPublishDraftCtrl extends ActionCtrl<CommonPublishDraftCtrl.PublishDraftBean> {

    private final Context mContext;

    public MyPublishDraftCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(CommonPublishDraftCtrl.PublishDraftBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        String result = CommonPublishDraftCtrl.deal(bean);
        // The result is inserted unquoted as the callback's argument, so it must already be a
        // JavaScript expression such as a JSON object. A null result, an empty callback or a
        // recycled web view means nothing is sent.
        if (result != null && !TextUtils.isEmpty(bean.callback) && !webView.isRecycled()) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPublishDraftCtrl.PublishDraftParser.class;
    }
}
