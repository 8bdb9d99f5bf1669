/*
 * Handles a page's clipboard action. dealActionInUIThread casts the parsed bean and copies its
 * text to the system clipboard as plain text. It then records the same text in HybridCache under a
 * fixed key.
 */
package com.dortefen.android.hybrid.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.hybrid.cache.HybridCache;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class ClipboardCtrl extends ActionCtrl {

    private Context context;

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        copyToClipboard((ClipboardBean) bean, webView, pageLoadCallBack);
    }

    public ClipboardCtrl(Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        // Every action name maps to ClipboardParser, so that parser must produce a ClipboardBean
        // or the cast in dealActionInUIThread throws.
        return ClipboardParser.class;
    }

    public void copyToClipboard(ClipboardBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // With no bean or no text nothing is copied or cached; an empty string still passes and is
        // copied.
        if (bean == null || bean.text == null) return;
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable the action ends quietly and the cache is left
        // unchanged.
        if (manager == null) {
            return;
        }
        // copy text to clipboard
        manager.setPrimaryClip(ClipData.newPlainText(null, bean.text));
        // remember the copied text
        HybridCache.save(context, "wuba_hybrid_copy_clipboard_text", bean.text);
    }

}
