/*
 * Opens a third-party app from a web page. The parser copies "url", "downloadurl" and "callback".
 * dealActionInUIThread fires an ACTION_VIEW intent for the url; if no activity handles it, it
 * tries a second ACTION_VIEW intent for the download url. The bean of the latest request is kept
 * in the public mBean field for the host to read.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONObject;

/**
 * open_third_app：页面打开第三方应用 {url (scheme), downloadurl, callback}。第三方应用回调本页
 * （新 intent 的 "query"）时，宿主把结果交给 callback；未安装则打开下载地址。
 */
public class OpenAppCtrl extends ActionCtrl<OpenAppCtrl.OpenAppBean> {

    private static final String TAG = "OpenAppCtrl";

    private final Context mContext;
    /** The last request, read by the host when the third app calls back. */
    public OpenAppBean mBean;

    public OpenAppCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(OpenAppBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The bean is stored before the checks, so even a request with an empty url replaces the
        // previous one.
        mBean = bean;
        if (mContext == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.d(TAG, "no app for " + bean.url);
            // With an empty download url, the failure is only logged.
            if (!TextUtils.isEmpty(bean.downloadUrl)) {
                Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.downloadUrl));
                download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fallback has its own try block, so a missing handler for the download url is
                // logged rather than thrown.
                try {
                    mContext.startActivity(download);
                } catch (ActivityNotFoundException ignored) {
                    LOGGER.d(TAG, "no browser for " + bean.downloadUrl);
                }
            }
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return OpenAppParser.class;
    }

    public static class OpenAppBean extends ActionBean {
        public String url;
        public String downloadUrl;
        public String callback;

        public OpenAppBean() {
            super("open_third_app");
        }

        @Override
        public String help() {
            return "{\"action\":\"open_third_app\",\"url\":\"\",\"downloadurl\":\"\",\"callback\":\"\"}";
        }
    }

    public static class OpenAppParser extends WebActionParser<OpenAppBean> {
        @Override
        public OpenAppBean parseWebjson(JSONObject jsonObject) throws Exception {
            OpenAppBean bean = new OpenAppBean();
            // Missing keys become empty strings, and the checks above treat those as absent.
            bean.url = jsonObject.optString("url");
            bean.downloadUrl = jsonObject.optString("downloadurl");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
