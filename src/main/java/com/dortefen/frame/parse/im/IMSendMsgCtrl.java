/*
 * Sends a text chat message on behalf of a web page and reports the outcome to a page function.
 * IMSendMsgParser fills an IMSendMsgBean from the action json. dealActionInUIThread validates the
 * bean and hands a text message with the peer uid and source to IMClient's message handle. answer
 * calls the callback with 1 or 0, either when sending ends or when the input is refused.
 */
package com.dortefen.frame.parse.im;

import android.text.TextUtils;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.imsg.im.IMClient;

import org.json.JSONObject;

/**
 * im_detail_sendMsg：给对方发一条文字微聊 {uid, source, content, refer, callback}，
 * 发送结束回调 callback(1|0)
 */
public class IMSendMsgCtrl extends RegisteredActionCtrl<IMSendMsgCtrl.IMSendMsgBean> {

    public IMSendMsgCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final IMSendMsgBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A missing uid, or content that is empty or only whitespace, is refused at once with
        // callback(0) and nothing is sent. For example, content "  " trims to empty and is
        // refused.
        if (TextUtils.isEmpty(bean.uid) || TextUtils.isEmpty(bean.content) || TextUtils.isEmpty(bean.content.trim())) {
            answer(webView, bean.callback, false);
            return;
        }
        // The result arrives later through the listener. bean and webView are final so the
        // anonymous listener can still reach them.
        IMClient.getIMMessageHandle().sendIMMsg(new IMTextMsg(bean.content),
                new Message.MessageUserInfo(bean.uid, bean.source), bean.refer,
                new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onPreSaveMessage(Message message) {
                    }

                    @Override
                    public void onAfterSendIMMsg(int errorCode, String errorMessage, Message message) {
                        // Only errorCode 0 counts as sent; any other code reports 0 to the page,
                        // and errorMessage is not passed on.
                        answer(webView, bean.callback, errorCode == 0);
                    }
                });
    }

    /**
     * Builds a URL such as "javascript:cb(1)" and loads it into the page. It does nothing when the
     * view is null or recycled, which can happen before a slow send finishes, or when no callback
     * name was given.
     */
    private static void answer(WubaWebView webView, String callback, boolean sent) {
        if (webView != null && !webView.isRecycled() && !TextUtils.isEmpty(callback)) {
            webView.directLoadUrl("javascript:" + callback + "(" + (sent ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return IMSendMsgParser.class;
    }

    public static class IMSendMsgBean extends ActionBean {
        public String uid;
        public int source;
        public String content;
        public String refer;
        public String callback;

        public IMSendMsgBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "im_detail_sendMsg: {uid, source, content, refer, callback}";
        }
    }

    public static class IMSendMsgParser extends WebActionParser<IMSendMsgBean> {
        @Override
        public IMSendMsgBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name falls back to "im_detail_sendMsg" when the json has none.
            IMSendMsgBean bean = new IMSendMsgBean(jsonObject.optString("action", "im_detail_sendMsg"));
            bean.uid = jsonObject.optString("uid");
            // source defaults to 2 when the key is missing or cannot be read as a number.
            bean.source = jsonObject.optInt("source", 2);
            bean.content = jsonObject.optString("content");
            bean.refer = jsonObject.optString("refer");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
