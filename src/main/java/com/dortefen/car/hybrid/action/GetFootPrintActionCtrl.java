/*
 * Answers a page's request for the most recent footprint saved under a list name. The footprint is
 * read from DataCore's foot DAO and written into a JSON object, which is passed to the page's
 * callback as a script call. FootPrintParser builds the bean from "listname" and "callback", and
 * the bean's check() rejects either one when it is empty.
 */
package com.dortefen.car.hybrid.action;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentFootBean;

import org.json.JSONObject;

/**
 * "get_footprint_action": hands the page the user's last visit of a list (the footprint the car
 * pages save under the list name): callback({listname, title, action, time}), or callback({}) when
 * there is none.
 */
public class GetFootPrintActionCtrl extends RegisteredActionCtrl<GetFootPrintActionCtrl.FootPrintBean> {

    public GetFootPrintActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(FootPrintBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The footprint is looked up by the list name and read directly in this call, not on
        // another thread.
        RecentFootBean foot = DataCore.getInstance().getFootDAO().getRecentFoot(bean.listName);
        JSONObject answer = new JSONObject();
        // With no footprint the object stays empty, so the page receives callback({}).
        if (foot != null) {
            answer.put("listname", foot.getListKey());
            answer.put("title", foot.getListName());
            answer.put("action", foot.getAction());
            // The time is whatever getUpdateTime returns, written as is.
            answer.put("time", foot.getUpdateTime());
        }
        // The callback is not checked here; an empty one would produce the script
        // "javascript:({})".
        webView.directLoadUrl("javascript:" + bean.callback + "(" + answer + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return FootPrintParser.class;
    }

    public static class FootPrintBean extends ActionBean {
        public String listName;
        public String callback;

        public FootPrintBean(String action) {
            super(action);
        }

        @Override
        protected WebActionErr check() {
            // check() reports code 1 for an empty listname first, then code 2 for an empty
            // callback, and returns null when both are set.
            if (TextUtils.isEmpty(listName)) {
                return new WebActionErr(1, "listname is required");
            }
            return TextUtils.isEmpty(callback) ? new WebActionErr(2, "callback is required") : null;
        }

        @Override
        public String help() {
            return "get_footprint_action: {listname, callback}";
        }
    }

    public static class FootPrintParser extends WebActionParser<FootPrintBean> {
        @Override
        public FootPrintBean parseWebjson(JSONObject jsonObject) throws Exception {
            FootPrintBean bean = new FootPrintBean(jsonObject.optString("action", "get_footprint_action"));
            // optString gives "" for a missing key, which check() then treats as absent.
            bean.listName = jsonObject.optString("listname");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
