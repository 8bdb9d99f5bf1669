package com.dortefen.frame.parse.ctrl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonAlarmBean;
import com.dortefen.hybrid.ctrls.CommonAlarmCtrl;
import com.dortefen.hybrid.parsers.CommonAlarmParser;
import org.json.JSONObject;

/**
 * setalarm：到点提醒 {alarmid, time, title, content, url, callback}，时间已过不设，回调 1 设了 0 没设
 */
public class RemindPushCtrl extends ActionCtrl<CommonAlarmBean> {

    private final Context mContext;

    public RemindPushCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(CommonAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        boolean set = setAlarm(mContext, bean);
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (set ? 1 : 0) + ")");
        }
    }

    static boolean setAlarm(Context context, CommonAlarmBean bean) {
        if (context == null || bean.time <= System.currentTimeMillis()) {
            return false;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, bean.time, CommonAlarmCtrl.alarmIntent(context, bean, PendingIntent.FLAG_UPDATE_CURRENT));
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonAlarmParser.class;
    }
}
