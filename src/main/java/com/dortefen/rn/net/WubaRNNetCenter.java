/*
 * Process-wide OkHttp client for RN server calls, each sent with WubaRNManager's common headers.
 * requestVerify fetches the verify flag on the io scheduler, stores it through setVerify and logs
 * failures. requestHotUpdate synchronously fetches a bundle's latest version info as JSON, and
 * download synchronously returns raw bytes. The verify and hot-update URLs come from WubaRNConfig,
 * and a missing config or empty URL means no request.
 */
package com.dortefen.rn.net;

import android.text.TextUtils;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.config.WubaRNConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * RN的网络请求：bundle校验和热更新信息，地址来自WubaRNConfig
 */
public class WubaRNNetCenter {

    /**
     * One client is shared by every request so connections and threads are reused.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    private WubaRNNetCenter() {
    }

    private static class Holder {
        private static final WubaRNNetCenter INSTANCE = new WubaRNNetCenter();
    }

    public static WubaRNNetCenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 异步请求校验接口，结果写入WubaRNManager.setVerify；未配置地址时不请求
     */
    public void requestVerify() {
        WubaRNConfig config = WubaRNManager.getInstance().getWubaRNConfig();
        final String url = config == null ? null : config.getVerifyUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // defer builds the request only on subscription, so the blocking get runs on the io thread
        // chosen by subscribeOn rather than on the caller's thread.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    // HttpUrl.parse returns null for a malformed url; the resulting exception is
                    // caught and ends up in onError.
                    JSONObject json = new JSONObject(get(HttpUrl.parse(url)
                            .newBuilder()
                            .addQueryParameter("appid", WubaRNManager.getInstance().getAppid())
                            .build()));
                    // A missing verify field yields false.
                    return Observable.just(json.optBoolean("verify"));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                WubaRNLogger.e(e);
            }

            @Override
            public void onNext(Boolean verify) {
                // Runs on the io thread, since no observeOn is applied.
                WubaRNManager.getInstance().setVerify(verify);
            }
        });
    }

    /**
     * 请求bundle的最新版本信息，返回的json含version和url；未配置地址时返回null
     */
    public JSONObject requestHotUpdate(BundleInfo bundleInfo) throws Exception {
        WubaRNConfig config = WubaRNManager.getInstance().getWubaRNConfig();
        String url = config == null ? null : config.getHotUpdateUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Example query: appid, bundleid, version (empty when the bundle has none) and commonver
        // from the core version; a malformed configured url makes parse return null and fails
        // here.
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("appid", WubaRNManager.getInstance().getAppid())
                .addQueryParameter("bundleid", bundleInfo.getBundleID())
                .addQueryParameter("version", bundleInfo.getVersion() == null ? "" : bundleInfo.getVersion())
                .addQueryParameter("commonver", WubaRNManager.getInstance().getCoreVersion())
                .build();
        // A non-2xx response throws IOException from get; a body that is not a JSON object throws
        // JSONException.
        return new JSONObject(get(httpUrl));
    }

    /**
     * 下载bundle文件内容
     */
    public byte[] download(String url) throws IOException {
        // Blocks the calling thread, so it must run off the main thread.
        Response response = mClient.newCall(buildRequest(HttpUrl.parse(url))).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("download " + url + " failed: " + response.code());
            }
            // The whole body is read into memory.
            return response.body().bytes();
        } finally {
            // Closing in finally releases the connection on both success and failure.
            response.close();
        }
    }

    private String get(HttpUrl url) throws IOException {
        Response response = mClient.newCall(buildRequest(url)).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("request " + url + " failed: " + response.code());
            }
            // The body is read as a string before the response is closed.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    private Request buildRequest(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        Map<String, String> headers = WubaRNManager.getInstance().getCommonHeaders("");
        // Entries with a null key or value are skipped, and header replaces any earlier value for
        // the same name.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
