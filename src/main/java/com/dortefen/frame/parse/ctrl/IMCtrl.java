/*
 * Opens the chat detail page for a page's im action by routing through Walle to the
 * "im/startChatDetail" path. The parser keeps the page's whole JSON object as a string, and that
 * string is handed on unchanged as the route's protocol query value.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;
import org.json.JSONObject;

/**
 * im：打开微聊 {protocol}（整个调用就是聊天页的协议）
 */
public class IMCtrl extends RegisteredActionCtrl<IMCtrl.IMBean> {

    public IMCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public IMCtrl(Context context) {
        super(null);
    }

    @Override
    public void dealActionInUIThread(IMBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The route starts from the WebView's own context, not from anything given to a
        // constructor, and the protocol is whatever JSON text the parser stored.
        Walle.route(webView.getContext(), Request.obtain().setPath("im/startChatDetail").addQuery("protocol", bean.protocol));
    }

    @Override
    public Class getActionParserClass(String action) {
        return IMParser.class;
    }

    public static class IMBean extends ActionBean {
        public String protocol;

        public IMBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "im: {the chat page protocol}";
        }
    }

    public static class IMParser extends WebActionParser<IMBean> {
        @Override
        public IMBean parseWebjson(JSONObject jsonObject) throws Exception {
            IMBean bean = new IMBean(jsonObject.optString("action", "im"));
            // The entire call, including the action key itself, becomes the protocol, so
            // {"action":"im","uid":"7"} is passed on as its JSON text.
            bean.protocol = jsonObject.toString();
            return bean;
        }
    }
}
