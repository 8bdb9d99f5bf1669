/*
 * Puts text sent by the page onto the system clipboard and reports the outcome to the page's
 * JavaScript callback as 1 or 0. The parser fills a bean with the content and the callback name
 * from the action JSON. The controller holds the context given at construction, does the copy on
 * the UI thread and then calls back.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * set_clipboard：把文字放进剪贴板 {content, callback}，回调 1 成功 0 失败
 */
public class CopyClipboardCtrl extends ActionCtrl<CopyClipboardCtrl.ClipboardBean> {

    private final Context mContext;

    public CopyClipboardCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ClipboardBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // done stays false when there is no context or no clipboard service, so the callback gets
        // 0 in those cases.
        boolean done = false;
        if (mContext != null) {
            ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                // The label "text" only describes the clip, and the content is copied as plain
                // text. An empty content string still replaces whatever is on the clipboard.
                manager.setPrimaryClip(ClipData.newPlainText("text", bean.content));
                done = true;
            }
        }
        // Without a callback name the copy still happens, but nothing is reported back.
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (done ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ClipboardParser.class;
    }

    public static class ClipboardBean extends ActionBean {
        public String content;
        public String callback;

        public ClipboardBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "set_clipboard: {content, callback}; get_clipboard: {callback}";
        }
    }

    public static class ClipboardParser extends WebActionParser<ClipboardBean> {
        @Override
        public ClipboardBean parseWebjson(JSONObject jsonObject) throws Exception {
            ClipboardBean bean = new ClipboardBean(jsonObject.optString("action"));
            // optString returns an empty string for a missing key, so content and callback are
            // empty strings rather than null when the page leaves them out.
            bean.content = jsonObject.optString("content");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
