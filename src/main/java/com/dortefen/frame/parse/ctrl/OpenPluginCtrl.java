/*
 * Launches another installed app for the page's open_plugin action, falls back to viewing a URL
 * when that app cannot be launched, and reports the result through an optional callback. Only the
 * package manager's launch intent decides whether the app counts as opened, and the fallback URL
 * never changes that result.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * open_plugin：打开另一个应用 {package, url, callback}；没装时有 url 就去 url（下载页），回调 1 打开了 0 没有
 */
public class OpenPluginCtrl extends ActionCtrl<OpenPluginCtrl.OpenPluginBean> {

    private final Context mContext;

    public OpenPluginCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(OpenPluginBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        // An empty package skips the lookup; getLaunchIntentForPackage returns null when the
        // package is not installed or has no launcher activity.
        Intent intent = TextUtils.isEmpty(bean.packageName) ? null
                : mContext.getPackageManager().getLaunchIntentForPackage(bean.packageName);
        // Fixed before the fallback, so opening the URL still reports 0.
        boolean opened = intent != null;
        // The URL is used only when no launch intent was found, and whatever app handles that URI
        // opens it through ACTION_VIEW.
        if (!opened && !TextUtils.isEmpty(bean.url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url));
        }
        if (intent != null) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK, and mContext may be such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            // With the package missing and a url set, the URL opens and cb(0) is loaded; with the
            // package installed, the app opens and cb(1) is loaded; with neither, nothing starts
            // and cb(0) is loaded.
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (opened ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return OpenPluginParser.class;
    }

    public static class OpenPluginBean extends ActionBean {
        public String packageName;
        public String url;
        public String callback;

        public OpenPluginBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "open_plugin: {package, url, callback}";
        }
    }

    public static class OpenPluginParser extends WebActionParser<OpenPluginBean> {
        @Override
        public OpenPluginBean parseWebjson(JSONObject jsonObject) throws Exception {
            OpenPluginBean bean = new OpenPluginBean(jsonObject.optString("action", "open_plugin"));
            // The JSON key is package, which is a Java keyword, so it is stored in packageName.
            bean.packageName = jsonObject.optString("package");
            bean.url = jsonObject.optString("url");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
