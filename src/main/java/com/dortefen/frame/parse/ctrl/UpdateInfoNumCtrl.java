/*
 * Relays a page's count change to other parts of the app: UpdateInfoNumParser reads type and num
 * into a bean, and dealActionInUIThread puts them as extras on an Intent with
 * ACTION_UPDATE_INFO_NUM and sends it through LocalBroadcastManager, so only receivers registered
 * with that manager in this process get it.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * update_infonum：页面里某类信息的条数变了 {type, num}，本地广播告诉其他页面（如个人中心的角标）
 */
public class UpdateInfoNumCtrl extends ActionCtrl<UpdateInfoNumCtrl.UpdateInfoNumBean> {

    /**
     * Receivers must register for this exact string to get the counts.
     */
    public static final String ACTION_UPDATE_INFO_NUM = "com.dortefen.intent.action.UPDATE_INFO_NUM";

    private final Context mContext;

    public UpdateInfoNumCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(UpdateInfoNumBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a Context there is no LocalBroadcastManager to send through, so the change is
        // dropped.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_INFO_NUM);
        intent.putExtra("type", bean.type);
        intent.putExtra("num", bean.num);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public Class getActionParserClass(String action) {
        return UpdateInfoNumParser.class;
    }

    public static class UpdateInfoNumBean extends ActionBean {
        public String type;
        public int num;

        public UpdateInfoNumBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "update_infonum: {type, num}";
        }
    }

    public static class UpdateInfoNumParser extends WebActionParser<UpdateInfoNumBean> {
        @Override
        public UpdateInfoNumBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action defaults to update_infonum when the JSON lacks one; a missing or
            // non-numeric num becomes 0 and a missing type an empty string.
            UpdateInfoNumBean bean = new UpdateInfoNumBean(jsonObject.optString("action", "update_infonum"));
            bean.type = jsonObject.optString("type");
            bean.num = jsonObject.optInt("num");
            return bean;
        }
    }
}
