/*
 * Deletes one kind of locally stored history, chosen by the page, through the DAOs of the DataCore
 * singleton, then reports the result to the page's callback. The parser reads type and callback
 * from the action JSON, and the controller picks the DAO by type on the UI thread.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.database.client.DataCore;
import org.json.JSONObject;

/**
 * delhistory：删掉本机的历史 {type: sift|dial|foot}，回调删掉的条数
 */
public class DelHistoryCtrl extends ActionCtrl<DelHistoryCtrl.DelHistoryBean> {

    private final Context mContext;

    public DelHistoryCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(DelHistoryBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // -1 stands for a type that is none of sift, dial or foot. Nothing is deleted then, so for
        // example type "abc" gives callback(-1).
        int count = -1;
        // Putting the constant first keeps a null type from throwing. optString gives an empty
        // string for a missing type, and that falls through to -1.
        if ("sift".equals(bean.type)) {
            count = DataCore.getInstance().getSiftDAO().deleteSift();
        } else if ("dial".equals(bean.type)) {
            count = DataCore.getInstance().getDialDAO().deleteDial();
        } else if ("foot".equals(bean.type)) {
            // foot history uses clearFoot while the other two use a delete method; each method's
            // int result is passed to the page unchanged.
            count = DataCore.getInstance().getFootDAO().clearFoot();
        }
        // The deletion runs whether or not a callback is named.
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + count + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return DelHistoryParser.class;
    }

    public static class DelHistoryBean extends ActionBean {
        public String type;
        public String callback;

        public DelHistoryBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "delhistory: {type: sift|dial|foot, callback}";
        }
    }

    public static class DelHistoryParser extends WebActionParser<DelHistoryBean> {
        @Override
        public DelHistoryBean parseWebjson(JSONObject jsonObject) throws Exception {
            DelHistoryBean bean = new DelHistoryBean(jsonObject.optString("action", "delhistory"));
            bean.type = jsonObject.optString("type");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
