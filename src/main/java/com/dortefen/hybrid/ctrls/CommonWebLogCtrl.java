/*
 * Forwards weblog tracking calls from a page to the host's action logger from Hybrid.config(). It
 * passes the page type, action type and params unchanged, together with the fragment's context.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonWebLogBean;
import com.dortefen.hybrid.parsers.CommonWebLogParser;

/**
 * weblog：页面埋点，交给宿主写行为日志
 */
public class CommonWebLogCtrl extends RegisteredActionCtrl<CommonWebLogBean> {

    public CommonWebLogCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonWebLogBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Calls are dropped when the fragment is detached, no host config is installed or the
        // action type is empty; a missing page type or missing params are still forwarded.
        if (fragment() == null || fragment().getContext() == null || Hybrid.config() == null
                || TextUtils.isEmpty(bean.actiontype)) {
            return;
        }
        Hybrid.config().actionLog(fragment().getContext(), bean.pagetype, bean.actiontype, bean.params);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonWebLogParser.class;
    }
}
