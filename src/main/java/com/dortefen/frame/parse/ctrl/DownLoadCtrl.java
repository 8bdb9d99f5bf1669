/*
 * Downloads a file the page points to through the system DownloadManager and saves it in the app's
 * external files Downloads directory. It reports 1 or 0 to the page's callback. The bean and the
 * parser both come from DownloadAppParser.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.parses.DownloadAppParser;
import org.json.JSONObject;

/**
 * download_app：用系统下载器下载页面给的安装包 {url, name, callback}，回调 callback(1) 已开始下载，0 没能开始
 */
public class DownLoadCtrl extends ActionCtrl<DownloadAppParser.DownloadAppBean> {

    private final Context mContext;

    public DownLoadCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(DownloadAppParser.DownloadAppBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        boolean started = false;
        // If there is no context or no download service, started stays false and the callback gets
        // 0.
        DownloadManager manager = mContext == null ? null : (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            try {
            Uri uri = Uri.parse(bean.url);
            // A given name gets .apk appended; without one, the last path segment of the URL is
            // used, so a URL ending in /files/app.apk gives app.apk. A URL with no path falls back
            // to download.apk.
            String fileName = TextUtils.isEmpty(bean.name) ? uri.getLastPathSegment() : bean.name + ".apk";
            if (TextUtils.isEmpty(fileName)) {
                fileName = "download.apk";
            }
            // The notification title is the page's name when one is given, otherwise the file
            // name.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle(TextUtils.isEmpty(bean.name) ? fileName : bean.name)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
            manager.enqueue(request);
            started = true;
            } catch (Exception e) {
                started = false;
            }
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (started ? 1 : 0) + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return DownloadAppParser.class;
    }
}
