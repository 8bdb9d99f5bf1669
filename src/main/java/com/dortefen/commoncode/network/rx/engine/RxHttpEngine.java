/*
 * Turns an RxRequest into an okhttp call and its response into the parser's result. exec and
 * execV2 wrap execSync, which checks connectivity, applies any per-request timeout, sends with
 * retries on IOException and keeps the live Call for cancel(). buildRequest lays out headers, body
 * or query and a Range header. handleResponse rejects non-2xx statuses and oversized bodies before
 * running the parser.
 */
package com.dortefen.commoncode.network.rx.engine;

import com.dortefen.commoncode.network.ICommonHeader;
import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.monitor.OOMReporter;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Func0;

/**
 * Sends {@link RxRequest}s over okhttp: GET parameters go in the query, POST parameters in a form
 * (multipart when files are added or the request asks for it), common headers first, then the request's own. The body is
 * handed to the request's parser, whose result is emitted.
 */
public class RxHttpEngine {
    private final OkHttpClient mClient;
    private final ICommonHeader mCommonHeader;
    private final OOMReporter mOOMReporter;

    public RxHttpEngine(OkHttpClient client, ICommonHeader commonHeader, OOMReporter oomReporter) {
        mClient = client;
        mCommonHeader = commonHeader;
        mOOMReporter = oomReporter;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public ICommonHeader getCommonHeader() {
        return mCommonHeader;
    }

    public OOMReporter getOOMReporter() {
        return mOOMReporter;
    }

    /**
     * Sends the request when subscribed, on the subscribing thread; unsubscribing cancels it.
     */
    public <T> Observable<T> exec(final RxRequest<T> request) {
        // defer builds a new RxCall per subscription, so a resubscription such as a retry sends
        // again with fresh cancel state.
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return Observable.create(new RxRequestOnSubscribe<T>(execSync(request)));
            }
        });
    }

    /**
     * The same as {@link #exec} for RxJava 2 callers.
     */
    public <T> io.reactivex.Observable<T> execV2(final RxRequest<T> request) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    // Exceptions pass through unchanged; any other Throwable, such as an Error, is
                    // wrapped in VolleyError because Callable.call may only throw Exception.
                    return execSync(request).exec();
                } catch (Exception e) {
                    throw e;
                } catch (Throwable t) {
                    throw new VolleyError(t);
                }
            }
        });
    }

    /**
     * A call that sends the request on {@link RxCall#exec()}.
     */
    public <T> RxCall<T> execSync(final RxRequest<T> request) {
        return new RxCall<T>() {
            // Volatile because cancel() runs on another thread; mCall always points at the attempt
            // in flight.
            private volatile Call mCall;
            private volatile boolean mCanceled;

            @Override
            public T exec() throws Throwable {
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }
                if (mCanceled) {
                    throw new IOException("Canceled");
                }
                OkHttpClient client = mClient;
                // A positive timeout gives this call its own client with that value for connect,
                // read and write; newBuilder shares mClient's connection pool and dispatcher.
                if (request.getTimeout() > 0) {
                    client = client.newBuilder()
                            .connectTimeout(request.getTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS)
                            .readTimeout(request.getTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS)
                            .writeTimeout(request.getTimeout(), java.util.concurrent.TimeUnit.MILLISECONDS)
                            .build();
                }
                Response response = null;
                // attempt 0 is the first send, and an IOException is retried while attempt is
                // below getRetryTimes(), so retryTimes 2 allows at most three sends. A cancel, or
                // any non-IO exception, ends the loop. The request is rebuilt each time, so common
                // headers and Range are read again.
                for (int attempt = 0; response == null; attempt++) {
                    Call call = client.newCall(buildRequest(request));
                    // Stored before execute so cancel() reaches the attempt now running.
                    mCall = call;
                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        if (mCanceled || attempt >= request.getRetryTimes()) {
                            throw e;
                        }
                    }
                }
                try {
                    return handleResponse(request, response);
                } finally {
                    // Closes the response whether parsing succeeds or throws.
                    response.close();
                }
            }

            @Override
            public void cancel() {
                // Set first so an attempt failing from this cancel is not retried, and an exec
                // that has not begun fails at the mCanceled check.
                mCanceled = true;
                Call call = mCall;
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }

    /**
     * A null URL, or a GET URL okhttp cannot parse, fails with IOException; it is thrown outside
     * the try in exec, so it is never retried.
     */
    Request buildRequest(RxRequest<?> rxRequest) throws IOException {
        String url = rxRequest.getUrl();
        if (url == null) {
            throw new IOException("request has no url");
        }
        Request.Builder builder = new Request.Builder();
        if (mCommonHeader != null) {
            Map<String, String> common = mCommonHeader.get(url);
            if (common != null) {
                for (Map.Entry<String, String> e : common.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
        }
        // header() replaces earlier values of the same name, so a request's own header overrides a
        // common one.
        for (Map.Entry<String, String> e : rxRequest.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        Map<String, String> params = rxRequest.getParams();
        if (rxRequest.getMethod() == RxRequest.POST) {
            builder.url(url);
            RequestBody body;
            // A raw file wins: it is the whole octet-stream body, and params and file parts are
            // not sent.
            if (rxRequest.getRawFile() != null) {
                body = RequestBody.create(MediaType.parse("application/octet-stream"), rxRequest.getRawFile());
            } else if (!rxRequest.getFiles().isEmpty() || rxRequest.isMultipart()) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
                for (RxRequest.FileParam f : rxRequest.getFiles()) {
                    MediaType type = MediaType.parse(f.contentType == null ? "application/octet-stream" : f.contentType);
                    RequestBody part = f.file != null ? RequestBody.create(type, f.file) : RequestBody.create(type, f.bytes);
                    multipart.addFormDataPart(f.name, f.fileName, part);
                }
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            }
            builder.post(body);
        } else {
            // Params are appended after any query already in the URL: ?a=1 with param b=2 gives
            // ?a=1&b=2.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IOException("bad url " + url);
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        // With an existing 1000-byte download file, this asks for bytes=1000-; an empty or missing
        // file sends no Range.
        if (rxRequest.isContinuinglyTransferring() && rxRequest.getDownloadFile() != null) {
            File file = new File(rxRequest.getDownloadFile());
            if (file.exists() && file.length() > 0) {
                builder.header("Range", "bytes=" + file.length() + "-");
            }
        }
        return builder.build();
    }

    <T> T handleResponse(RxRequest<T> request, Response response) throws Throwable {
        int code = response.code();
        // A status outside 200–299 fails with that statusCode, for example 404; a 206 from a
        // resumed download passes.
        if (code < 200 || code >= 300) {
            throw new VolleyError(code, "HTTP " + code + " for " + request.getUrl());
        }
        ResponseBody body = response.body();
        long length = body == null ? -1 : body.contentLength();
        // An unknown length (-1) skips the guard. An over-limit body is always reported, but fails
        // only when no download file is set.
        if (mOOMReporter != null && length > 0 && mOOMReporter.check(request.getUrl(), length)
                && request.getDownloadFile() == null) {
            throw new VolleyError(code, "response of " + length + " bytes over the limit for " + request.getUrl());
        }
        RxParser<T> parser = request.getParser();
        if (parser == null) {
            // a request without a parser answers its body as text
            parser = (RxParser<T>) new RxStringParser();
        }
        RxResponse<T> rxResponse = new RxResponse<>();
        rxResponse.code = code;
        rxResponse.contentLength = length;
        Map<String, String> headers = new HashMap<>();
        // Repeated headers keep one value per name, the one okhttp's header(name) returns.
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        rxResponse.headers = headers;
        InputStream in = body == null ? null : body.byteStream();
        rxResponse.in = in;
        try {
            // The parser reads in and stores its answer in rxResponse.result; the stream is closed
            // even when parse throws.
            parser.parse(request, rxResponse);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return rxResponse.result;
    }
}
