/*
 * Forwards a page's coinchange action to coin-task listeners: CoinChangeParser reads type and
 * taskid into a CoinChangeBean, and dealActionInUIThread copies them into a Walle Response and
 * notifies PATH_COIN_TASK.
 */
package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;

import org.json.JSONObject;

/**
 * coinchange：页面告知金币已变化（兑换、完成任务）{type, taskid}；通知金币任务的监听者
 * （如金币商城页，ShareTaskUtils.listenDataChange）刷新。
 */
public class CoinChangeCtrl extends ActionCtrl<CoinChangeCtrl.CoinChangeBean> {

    /** The path the coin-task listeners are registered under (ShareTaskUtils). */
    private static final String PATH_COIN_TASK = "share/checkCoinTask";

    @Override
    public void dealActionInUIThread(CoinChangeBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The Response keys match the JSON keys, so the bean's taskId is sent back out under
        // taskid.
        Response response = new Response();
        response.putString("type", bean.type);
        response.putString("taskid", bean.taskId);
        // Every action notifies, even when both values are empty; the path string must match the
        // one the listeners register under.
        Walle.notify(PATH_COIN_TASK, response);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CoinChangeParser.class;
    }

    public static class CoinChangeBean extends ActionBean {
        public String type;
        public String taskId;

        public CoinChangeBean() {
            super("coinchange");
        }

        @Override
        public String help() {
            return "{\"action\":\"coinchange\",\"type\":\"\",\"taskid\":\"\"}";
        }
    }

    public static class CoinChangeParser extends WebActionParser<CoinChangeBean> {
        @Override
        public CoinChangeBean parseWebjson(JSONObject jsonObject) throws Exception {
            CoinChangeBean bean = new CoinChangeBean();
            bean.type = jsonObject.optString("type");
            // A missing type or taskid becomes an empty string rather than null.
            bean.taskId = jsonObject.optString("taskid");
            return bean;
        }
    }
}
