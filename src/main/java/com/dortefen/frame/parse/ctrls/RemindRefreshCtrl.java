package com.dortefen.frame.parse.ctrls;

import android.content.Context;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.RemindPushCtrl;
import com.dortefen.hybrid.beans.CommonAlarmBean;
import com.dortefen.hybrid.parsers.CommonAlarmParser;

/**
 * remind_refresh on 我的发布：remind the user at the given time to refresh a post
 * {alarmid, time, title, content, url, callback}; set like {@link RemindPushCtrl}'s alarm.
 */
public class RemindRefreshCtrl extends ActionCtrl<CommonAlarmBean> {

    private final Context mContext;

    public RemindRefreshCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(CommonAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        new RemindPushCtrl(mContext).dealActionInUIThread(bean, webView, pageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonAlarmParser.class;
    }
}
