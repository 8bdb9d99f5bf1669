/*
 * Answers a page's request for the total count of unread IM messages. It asks the IM client
 * asynchronously and, when the count arrives, writes it into the page's callback as a number.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.im.IMClient;

import org.json.JSONObject;

/**
 * get_imunread_msgcount：取IM未读消息总数，回调 callback(count)
 */
public class CommonIMUnreadMsgCountCtrl extends RegisteredActionCtrl<CommonIMUnreadMsgCountCtrl.IMUnreadMsgCountBean> {

    public CommonIMUnreadMsgCountCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final IMUnreadMsgCountBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // With no callback there is no one to answer, so the IM query is not made at all.
        if (TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // The count arrives later through ICallback; bean and webView are final so the anonymous
        // callback can use them.
        IMClient.getIMTalkHandle().getUnreadTotalCountAsync(new ICallback<Integer>() {
            @Override
            public void callback(Integer count) {
                // The page may have been recycled while the count was being fetched, and then the
                // answer is dropped.
                if (!webView.isRecycled()) {
                    // A null count is sent as 0, giving cb(0); otherwise the integer is sent as
                    // is, for example cb(5).
                    webView.directLoadUrl("javascript:" + bean.callback + "(" + (count == null ? 0 : count) + ")");
                }
            }
        });
    }

    @Override
    public Class getActionParserClass(String action) {
        return IMUnreadMsgCountParser.class;
    }

    public static class IMUnreadMsgCountBean extends ActionBean {
        public String callback;

        public IMUnreadMsgCountBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "get_imunread_msgcount: {callback}";
        }
    }

    public static class IMUnreadMsgCountParser extends WebActionParser<IMUnreadMsgCountBean> {
        @Override
        public IMUnreadMsgCountBean parseWebjson(JSONObject jsonObject) throws Exception {
            IMUnreadMsgCountBean bean = new IMUnreadMsgCountBean(jsonObject.optString("action", "get_imunread_msgcount"));
            // optString yields an empty string when callback is missing, and dealActionInUIThread
            // then returns without querying.
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
