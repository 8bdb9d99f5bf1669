/*
 * Cancels an alarm the page set earlier. It looks up the matching PendingIntent through
 * CommonAlarmCtrl.alarmIntent without creating one, cancels it with AlarmManager when found, and
 * tells the callback whether one existed.
 */
package com.dortefen.hybrid.ctrls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonAlarmBean;
import com.dortefen.hybrid.parsers.CommonAlarmParser;

/**
 * cancelalarm：取消setalarm设置的同一alarmid的提醒，回调JS callback(1)，没有这个提醒时callback(0)
 */
public class CommonCancelAlarmCtrl extends RegisteredActionCtrl<CommonAlarmBean> {

    public CommonCancelAlarmCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = context();
        if (context == null) {
            return;
        }
        // FLAG_NO_CREATE makes the lookup return null instead of creating an intent when none
        // matches; that null is how an unknown alarm is detected.
        PendingIntent pendingIntent = CommonAlarmCtrl.alarmIntent(context, bean, PendingIntent.FLAG_NO_CREATE);
        boolean existed = pendingIntent != null;
        if (existed) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            // The PendingIntent itself is cancelled too, so a later lookup for the same alarm
            // finds nothing and a repeated cancel reports 0.
            pendingIntent.cancel();
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (existed ? 1 : 0) + ")");
        }
    }

    /** 页面的 Context，页面已不在时为 null */
    protected Context context() {
        return fragment() == null ? null : fragment().getContext();
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonAlarmParser.class;
    }
}
