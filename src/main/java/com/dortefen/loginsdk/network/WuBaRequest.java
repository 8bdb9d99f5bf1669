/*
 * Wraps one HTTP call on a shared OkHttp client: enqueue builds the request from method, URL,
 * parameters and headers, sends it asynchronously, and turns the response into a typed result
 * through the parser. Every outcome, setup errors included, is posted to the main thread and
 * checked against the cancel flag there, so cancel() on the main thread stops any callback that
 * has not yet run. Calling enqueue again starts a new call, and only the newest one can be
 * cancelled.
 */
package com.dortefen.loginsdk.network;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.loginsdk.log.LOGGER;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一次通行证请求：GET参数放在URL上，POST参数以表单提交；结果在主线程上交给回调。
 * execute/enqueue都在后台发出请求并立即返回；cancel之后不再回调
 */
public class WuBaRequest<T> {
    private static final String TAG = "WuBaRequest";
    /**
     * One client for all requests shares a connection pool with 15-second connect and read limits;
     * a timeout reaches onError as an IOException.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs its callbacks on worker threads, so results are posted here to reach the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 把响应文本转换为结果；返回null表示结果为空 */
    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /** 服务端返回空结果 */
    public static class ResultNullException extends Exception {
        public ResultNullException(String message) {
            super(message);
        }
    }

    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Parser<T> parser;
    private final FetchCallback<T> callback;
    /**
     * Set only by failed(); when present, enqueue reports it and sends nothing, which is why such
     * a request can have null params, headers and parser.
     */
    private Exception presetError;
    /**
     * Volatile because cancel may run on a thread other than the main thread that reads it at
     * delivery.
     */
    private volatile boolean canceled;
    /**
     * Holds the OkHttp call once it is sent, null before, so cancel can abort it in flight.
     */
    private volatile Call call;

    WuBaRequest(String method, String url, Map<String, String> params, Map<String, String> headers, Parser<T> parser, FetchCallback<T> callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.parser = parser;
        this.callback = callback;
    }

    /** 不发出请求、发出时直接以给定错误结束的请求 */
    static <T> WuBaRequest<T> failed(Exception error, FetchCallback<T> callback) {
        WuBaRequest<T> request = new WuBaRequest<>("POST", "", null, null, null, callback);
        request.presetError = error;
        return request;
    }

    /**
     * Same as enqueue, but returns this for chaining or a later cancel; it does not block.
     */
    public WuBaRequest<T> execute() {
        enqueue();
        return this;
    }

    public void enqueue() {
        if (presetError != null) {
            deliverError(presetError);
            return;
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        try {
            // Only the exact string "GET" uses a query string; any other method, "PUT" included,
            // is sent as a POST form.
            if ("GET".equals(method)) {
                // HttpUrl.get and builder.url throw IllegalArgumentException for a malformed URL,
                // which is caught below and sent to onError without making a call.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                builder.url(urlBuilder.build()).get();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty strings, so the key is still in the form.
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                builder.url(url).post(form.build());
            }
        } catch (IllegalArgumentException e) {
            deliverError(e);
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        LOGGER.d(TAG, method + " " + url);
        // A cancel before this line does not stop the call from being sent, but its result is
        // dropped at delivery.
        call = CLIENT.newCall(builder.build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status becomes an IOException such as "HTTP 500" before the body
                    // is read.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = body == null ? null : body.string();
                    // An absent or empty body is reported as ResultNullException instead of
                    // reaching the parser.
                    if (text == null || text.length() == 0) {
                        throw new ResultNullException("empty result");
                    }
                    T result = parser.parse(text);
                    // A parser that returns null also ends in ResultNullException, so onSuccess
                    // never sees null; parser exceptions go to onError unchanged.
                    if (result == null) {
                        throw new ResultNullException("null result");
                    }
                    deliverSuccess(result);
                } catch (Exception e) {
                    deliverError(e);
                } finally {
                    // Closes the response on every path, releasing the connection even when
                    // parsing throws.
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        // The flag is set first, so any delivery already queued on the main thread is dropped even
        // if the call has finished.
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private void deliverSuccess(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a cancel between the
                // two still stops the callback.
                if (!canceled && callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private void deliverError(final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled && callback != null) {
                    callback.onError(e);
                }
            }
        });
    }
}
