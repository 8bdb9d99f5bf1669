/*
 * Checks on a background thread whether a url answers over https and reports 1 or 0 to the page's
 * JavaScript callback. dealActionInUIThread queues each check on a single-thread executor, so
 * checks run one at a time in arrival order; isHttpsReachable makes the request, and the result is
 * posted back to the main thread. onDestroy sets mDestroyed and shuts the executor down, after
 * which new actions are ignored and pending results are dropped.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * vali_url：校验请求是否是 https {url, callback}：以 https 访问该地址，能连通（有应答）回调 "1"，
 * 否则（非 https 地址、连不上）回调 "0"。页面关闭时未完成的校验不再回调。
 */
public class HttpsTestCtrl extends ActionCtrl<HttpsTestCtrl.HttpsTestBean> {

    private static final String TAG = "HttpsTestCtrl";
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to ten seconds
     * before the check fails.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean mDestroyed;

    public HttpsTestCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final HttpsTestBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Checking mDestroyed first keeps work off the executor after shutdownNow, which would
        // reject it; with no callback name there is nobody to answer, so no request is made.
        if (webView == null || mDestroyed || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Only a weak reference crosses to the background thread, so a pending check does not keep
        // the web view alive; if the view has been collected, the result is dropped.
        final WeakReference<WubaWebView> webViewRef = new WeakReference<>(webView);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = isHttpsReachable(bean.url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WubaWebView view = webViewRef.get();
                        // The result may arrive after onDestroy, so the flag is checked again on
                        // the main thread.
                        if (mDestroyed || view == null) {
                            return;
                        }
                        view.directLoadUrl("javascript:" + bean.callback + "('" + (ok ? "1" : "0") + "')");
                    }
                });
            }
        });
    }

    static boolean isHttpsReachable(String url) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("https://")) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("HEAD");
            // A HEAD request skips the body; any HTTP status counts, so a 404 still gives true,
            // while -1 for a response that is not valid HTTP gives false.
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            LOGGER.d(TAG, "https check failed: " + url + " " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        mExecutor.shutdownNow();
    }

    @Override
    public Class getActionParserClass(String action) {
        return HttpsTestParser.class;
    }

    public static class HttpsTestBean extends ActionBean {
        public String url;
        public String callback;

        public HttpsTestBean() {
            super("vali_url");
        }

        @Override
        public String help() {
            return "{\"action\":\"vali_url\",\"url\":\"https://...\",\"callback\":\"\"}";
        }
    }

    public static class HttpsTestParser extends WebActionParser<HttpsTestBean> {
        @Override
        public HttpsTestBean parseWebjson(JSONObject jsonObject) throws Exception {
            HttpsTestBean bean = new HttpsTestBean();
            bean.url = jsonObject.optString("url");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
