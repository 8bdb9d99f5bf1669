package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.LogUserBean;
import com.dortefen.hybrid.parsers.LogUserParser;

/**
 * log_user_action：记录用户行为，交给宿主写行为日志
 */
public class LogUserCtrl extends RegisteredActionCtrl<LogUserBean> {

    public LogUserCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(LogUserBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getContext() == null || Hybrid.config() == null
                || TextUtils.isEmpty(bean.actiontype)) {
            return;
        }
        Hybrid.config().actionLog(fragment().getContext(), bean.pagetype, bean.actiontype, bean.params);
    }

    @Override
    public Class getActionParserClass(String action) {
        return LogUserParser.class;
    }
}
