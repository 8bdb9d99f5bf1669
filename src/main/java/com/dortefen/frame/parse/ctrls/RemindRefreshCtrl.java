package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.content.Intent;

import com.dortefen.activity.more.RefreshAlarmActivity;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * remind_refresh：我的发布页请求设置刷新提醒，打开刷新提醒设置页。
 */
public class RemindRefreshCtrl extends ActionCtrl<RemindRefreshCtrl.RemindRefreshBean> {

    private final Context mContext;

    public RemindRefreshCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(RemindRefreshBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        mContext.startActivity(new Intent(mContext, RefreshAlarmActivity.class));
    }

    @Override
    public Class getActionParserClass(String action) {
        return RemindRefreshParser.class;
    }

    public static class RemindRefreshBean extends ActionBean {
        public RemindRefreshBean() {
            super("remind_refresh");
        }

        @Override
        public String help() {
            return "{\"action\":\"remind_refresh\"}";
        }
    }

    public static class RemindRefreshParser extends WebActionParser<RemindRefreshBean> {
        @Override
        public RemindRefreshBean parseWebjson(JSONObject jsonObject) throws Exception {
            return new RemindRefreshBean();
        }
    }
}
