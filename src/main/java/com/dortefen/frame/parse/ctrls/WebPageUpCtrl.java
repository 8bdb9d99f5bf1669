/*
 * Shows text supplied by the page in a native dialog at the bottom of the screen. WebPageUpParser
 * reads title, content and btntext into a WebPageUpBean, and dealActionInUIThread builds and shows
 * an AlertDialog from it. Nothing is reported back to the page.
 */
package com.dortefen.frame.parse.ctrls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * webpageup：页面传递数据给原生，原生从底部浮起一个通用层显示 {title, content, btntext}。
 */
public class WebPageUpCtrl extends ActionCtrl<WebPageUpCtrl.WebPageUpBean> {

    @Override
    public void dealActionInUIThread(WebPageUpBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Nothing is shown without a web view, or when title and content are both empty. One of
        // them is enough: a title with empty content still opens the dialog.
        if (webView == null || (TextUtils.isEmpty(bean.title) && TextUtils.isEmpty(bean.content))) {
            return;
        }
        Context context = webView.getContext();
        // A finishing activity can no longer host a new window, so the dialog is skipped there.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The null listener means the button only closes the dialog. Its text defaults to "知道了"
        // when btntext is empty or missing.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(bean.title)
                .setMessage(bean.content)
                .setPositiveButton(TextUtils.isEmpty(bean.buttonText) ? "知道了" : bean.buttonText, null)
                .create();
        // getWindow may return null, so bottom gravity is only applied when a window exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    @Override
    public Class getActionParserClass(String action) {
        return WebPageUpParser.class;
    }

    public static class WebPageUpBean extends ActionBean {
        public String title;
        public String content;
        public String buttonText;

        public WebPageUpBean() {
            super("webpageup");
        }

        @Override
        public String help() {
            // Sample json for this action; its key btntext is what the parser stores as
            // buttonText.
            return "{\"action\":\"webpageup\",\"title\":\"\",\"content\":\"\",\"btntext\":\"\"}";
        }
    }

    public static class WebPageUpParser extends WebActionParser<WebPageUpBean> {
        @Override
        public WebPageUpBean parseWebjson(JSONObject jsonObject) throws Exception {
            // optString turns missing keys into empty strings, which the isEmpty checks in
            // dealActionInUIThread treat as absent.
            WebPageUpBean bean = new WebPageUpBean();
            bean.title = jsonObject.optString("title");
            bean.content = jsonObject.optString("content");
            bean.buttonText = jsonObject.optString("btntext");
            return bean;
        }
    }
}
