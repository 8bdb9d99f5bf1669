package com.dortefen.frame.parse.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.lib.transfer.PageTransferManager;
import org.json.JSONObject;

/**
 * detailpug：详情页提醒用户去微聊 {content, btntext, protocol}，点按钮按协议打开聊天
 */
public class IMRemindCtrl extends ActionCtrl<IMRemindCtrl.IMRemindBean> {

    private final Context mContext;

    public IMRemindCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final IMRemindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null || TextUtils.isEmpty(bean.content)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(bean.content);
        if (!TextUtils.isEmpty(bean.protocol)) {
            builder.setPositiveButton(TextUtils.isEmpty(bean.btnText) ? "OK" : bean.btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PageTransferManager.jump(mContext, bean.protocol);
                }
            });
        }
        builder.show();
    }

    @Override
    public Class getActionParserClass(String action) {
        return IMRemindParser.class;
    }

    public static class IMRemindBean extends ActionBean {
        public String content;
        public String btnText;
        public String protocol;

        public IMRemindBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "detailpug: {content, btntext, protocol}";
        }
    }

    public static class IMRemindParser extends WebActionParser<IMRemindBean> {
        @Override
        public IMRemindBean parseWebjson(JSONObject jsonObject) throws Exception {
            IMRemindBean bean = new IMRemindBean(jsonObject.optString("action", "detailpug"));
            bean.content = jsonObject.optString("content");
            bean.btnText = jsonObject.optString("btntext");
            bean.protocol = jsonObject.optString("protocol");
            return bean;
        }
    }
}
