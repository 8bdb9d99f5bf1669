/*
 * Writes one action log per weblog action: WebLogParser builds a CommonWebLogBean and
 * dealActionInUIThread passes its pagetype, actiontype and params to
 * ActionLogUtils.writeActionLogNC with the stored Context.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonWebLogBean;
import com.dortefen.frame.parse.parses.WebLogParser;
import org.json.JSONObject;

/**
 * weblog：页面写一条行为日志 {pagetype, actiontype, params}
 */
public class WebLogCtrl extends ActionCtrl<CommonWebLogBean> {

    private final Context mContext;

    public WebLogCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(CommonWebLogBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // An empty actiontype or a null Context skips the log; pagetype and params are passed on
        // as they are, even when empty.
        if (mContext == null || TextUtils.isEmpty(bean.actiontype)) {
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, bean.pagetype, bean.actiontype, bean.params);
    }

    @Override
    public Class getActionParserClass(String action) {
        return WebLogParser.class;
    }
}
