/*
 * Opens the page behind an IM card when a web page asks for it. IMCardPageParser copies the
 * "jumpaction" string from the action JSON into a bean, and dealActionInUIThread passes that
 * string to PageTransferManager.jump with the context given at construction. Nothing is sent back
 * to the page.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

/**
 * imcardpage：页面打开一条 IM 卡片对应的页面 {jumpaction: 跳转协议}
 */
public class IMCardPageCtrl extends ActionCtrl<IMCardPageCtrl.IMCardPageBean> {

    private final Context mContext;

    public IMCardPageCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(IMCardPageBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A null context or an empty jumpaction makes the action a no-op. A missing "jumpaction"
        // key reaches this check as an empty string, because optString returns "" for absent keys.
        if (mContext == null || TextUtils.isEmpty(bean.jumpAction)) {
            return;
        }
        PageTransferManager.jump(mContext, bean.jumpAction);
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser class is returned whatever action name is passed in.
        return IMCardPageParser.class;
    }

    public static class IMCardPageBean extends ActionBean {
        public String jumpAction;

        public IMCardPageBean() {
            super("imcardpage");
        }

        @Override
        public String help() {
            // help returns a sample of the JSON this action expects.
            return "{\"action\":\"imcardpage\",\"jumpaction\":\"wbmain://jump/...\"}";
        }
    }

    public static class IMCardPageParser extends WebActionParser<IMCardPageBean> {
        @Override
        public IMCardPageBean parseWebjson(JSONObject jsonObject) throws Exception {
            IMCardPageBean bean = new IMCardPageBean();
            bean.jumpAction = jsonObject.optString("jumpaction");
            return bean;
        }
    }
}
