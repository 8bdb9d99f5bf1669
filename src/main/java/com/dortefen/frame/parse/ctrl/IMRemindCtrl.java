/*
 * Shows a prompt on a detail page urging the user to chat, for the page's detailpug action.
 * IMRemindUtils.parseRemindjson parses the remind content and IMRemindUtils.handleIMRemindBean
 * shows it. This class only carries the parsed IMRemindActionBean from the parser to the handler.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.im.client.engine.IMRemindUtils;
import com.dortefen.im.client.entity.IMRemindActionBean;
import org.json.JSONObject;

/**
 * detailpug：详情页提醒用户去微聊 {content, btntext, protocol}，由 {@link IMRemindUtils} 弹出，点按钮按协议打开聊天
 */
public class IMRemindCtrl extends ActionCtrl<IMRemindCtrl.IMRemindBean> {

    private final Context mContext;

    public IMRemindCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final IMRemindBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Uses the context given at construction rather than the WebView's, and sends no callback
        // to the page.
        IMRemindUtils.handleIMRemindBean(mContext, bean.remind);
    }

    @Override
    public Class getActionParserClass(String action) {
        return IMRemindParser.class;
    }

    public static class IMRemindBean extends ActionBean {
        public IMRemindActionBean remind;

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
            // The whole JSON object is handed over, so IMRemindUtils reads the content, button
            // text and protocol keys, not this parser.
            bean.remind = IMRemindUtils.parseRemindjson(jsonObject);
            return bean;
        }
    }
}
