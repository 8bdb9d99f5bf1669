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
 * cancelalarm：取消同一 alarmid 的提醒，回调 1 取消了 0 没有这个提醒
 */
public class CancelAlarmCtrl extends ActionCtrl<CommonAlarmBean> {

    private final Context mContext;

    public CancelAlarmCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(CommonAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        PendingIntent pendingIntent = CommonAlarmCtrl.alarmIntent(mContext, bean, PendingIntent.FLAG_NO_CREATE);
        boolean existed = pendingIntent != null;
        if (existed) {
            ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (existed ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonAlarmParser.class;
    }
}
