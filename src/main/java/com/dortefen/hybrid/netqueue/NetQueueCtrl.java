/*
 * Runs send_serial_code in the background. On the io scheduler it sends each URL in turn and
 * collects a url and code pair for each. The collected array is then delivered on the main thread
 * to the page's callback. A failing request records code -1 and the loop goes on to the next URL.
 */
package com.dortefen.hybrid.netqueue;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * send_serial_code：在后台按顺序请求每个地址（前一个结束后再请求下一个，失败不影响后续），
 * 全部结束后回调JS每个地址的状态码 [{"url":..,"code":..}]，请求失败的code为-1
 */
public class NetQueueCtrl extends RegisteredActionCtrl<NetQueueBean> {

    private static final String TAG = "NetQueueCtrl";
    /**
     * Content type used only for POST bodies.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * One client serves every action this controller handles.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public NetQueueCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final NetQueueBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // defer runs the loop only on subscription, so it runs on the io thread chosen by
        // subscribeOn, not on the UI thread.
        Observable.defer(new Func0<Observable<JSONArray>>() {
            @Override
            public Observable<JSONArray> call() {
                JSONArray results = new JSONArray();
                for (NetQueueBean.UrlBean urlBean : bean.data) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("url", urlBean.url);
                        // send blocks until the response arrives, which is what keeps the requests
                        // sequential.
                        result.put("code", send(urlBean));
                    } catch (Exception e) {
                        LOGGER.e(TAG, "send " + urlBean.url, e);
                        try {
                            // put declares JSONException, hence the nested try.
                            result.put("code", -1);
                        } catch (Exception ignored) {
                            // the url is already in the result
                        }
                    }
                    results.put(result);
                }
                return Observable.just(results);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONArray>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "send_serial_code", e);
            }

            @Override
            public void onNext(JSONArray results) {
                // The web view may have been recycled while the requests ran, so it is checked
                // again here on the main thread.
                if (!TextUtils.isEmpty(bean.callback) && !webView.isRecycled()) {
                    webView.directLoadUrl("javascript:" + bean.callback + "(" + results + ")");
                }
            }
        });
    }

    private int send(NetQueueBean.UrlBean urlBean) throws Exception {
        Request.Builder builder = new Request.Builder().url(urlBean.url);
        // Without a post call the builder sends a GET, and any body is not sent.
        if ("post".equalsIgnoreCase(urlBean.method)) {
            builder.post(RequestBody.create(FORM, urlBean.body == null ? "" : urlBean.body));
        }
        // Only the status code is read. The response body is never consumed.
        Response response = mClient.newCall(builder.build()).execute();
        try {
            return response.code();
        } finally {
            // Closing releases the connection even though nothing is read from the body.
            response.close();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return NetQueueParser.class;
    }
}
