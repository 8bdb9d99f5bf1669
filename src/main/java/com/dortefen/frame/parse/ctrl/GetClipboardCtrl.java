/*
 * Reads the text of the first item in the system clipboard's primary clip and passes it to the
 * page's JavaScript callback named in the parsed bean. The parser class that getActionParserClass
 * returns does the parsing, and dealActionInUIThread does the read and the reply in one step.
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
 * get_clipboard：把剪贴板里的文字交给页面回调 {callback}
 */
public class GetClipboardCtrl extends ActionCtrl<CopyClipboardCtrl.ClipboardBean> {

    private final Context mContext;

    public GetClipboardCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(CopyClipboardCtrl.ClipboardBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback name there is nowhere to send the text, so the clipboard is not read
        // at all.
        if (mContext == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Stays empty when there is no clipboard service, no primary clip, no items or no text, so
        // the page still gets a callback, with an empty string.
        String text = "";
        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && manager.hasPrimaryClip()) {
            ClipData clip = manager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                text = clip.getItemAt(0).getText().toString();
            }
        }
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so the clip ab"c reaches the page as cb("ab\"c").
        webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(text) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return CopyClipboardCtrl.ClipboardParser.class;
    }
}
