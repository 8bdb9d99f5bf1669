/*
 * Runs one HTTP request described by an HttpRequest, streams the body to a FinishListener and
 * reports the outcome through an HttpCallback on the main thread. execute chooses the path: on the
 * main thread it hands off to executeAsync's background task, and elsewhere it runs executeSync in
 * place. executeSync builds the connection, adds headers, writes a POST body, checks the status
 * and then reads. Failures go through handleError, which either sleeps and runs the request again
 * or delivers the error. The FinishListener receives onStart, onData and onFinish, and on success
 * it also supplies the response and result handed to the callback.
 */
package com.dortefen.xxzl.common.net;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.common.net.request.FinishListener;
import com.dortefen.xxzl.common.net.request.HttpCallback;
import com.dortefen.xxzl.common.net.request.HttpRequest;
import com.dortefen.xxzl.common.task.BackgroundTask;
import com.dortefen.xxzl.common.utils.LogWritter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {

    public HttpCallback callback;
    public HttpRequest request;
    public FinishListener finishListener;
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    public int connectTimeout = 15 * 1000;
    /**
     * Total attempts, decremented by each failure in shouldRetry. The default of 1 gives no retry,
     * while 3 gives the first try plus two retries.
     */
    public int retryCount = 1;
    /**
     * Milliseconds slept on the failing thread before each retry.
     */
    public int retryDelay = 3 * 1000;
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private HttpResponse response;
    private SSLSocketFactory sslSocketFactory;

    public HttpConnection(HttpRequest request, FinishListener finishListener) {
        this.request = request;
        this.finishListener = finishListener;
    }

    private HttpResponse checkResponse(int code) {
        LogWritter.d("ADHttpConnection", String.valueOf(code));
        // A null return means success. Any status outside 200 to 299, such as 304 or 500, becomes
        // an error response with code -2.
        if (code >= 200 && code < 300) {
            return null;
        } else {
            return HttpResponse.create(-2, "啊哦！似乎网络出问题了");
        }
    }

    private void handleError(final HttpResponse response) {
        if (shouldRetry()) {
            LogWritter.d("ADHttpConnection", "should retry to execute");
            try {
                // The sleep blocks whichever thread hit the error. On a background thread, retry
                // then runs executeSync again inside this call, so each attempt's finally block,
                // including onFinish, runs as the nested calls unwind.
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogWritter.d("ADHttpConnection", "retry connection " + retryCount);
            retry();
        } else {
            LogWritter.d("ADHttpConnection", "on call back error = " + response.toString());
            deliverResult(response, null);
        }
    }

    private boolean shouldRetry() {
        // This is a pre-decrement: with retryCount 2, the first failure leaves 1 and retries, and
        // the second leaves 0 and delivers the error.
        return --retryCount > 0;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void executeAsync() {
        new BackgroundTask() {

            protected Integer runRequest() {
                try {
                    executeSync();
                    return 0;
                } catch (Exception e) {
                    // Exceptions escaping executeSync take the same retry or error-delivery path
                    // as a server error.
                    onServerError();
                    return 1;
                }
            }

            @Override
            protected Object doInBackground() {
                return runRequest();
            }
        }.execute();
    }

    public void execute() {
        // Off the main thread the request runs in place; on it, executeSync would throw, so the
        // work goes to a background task instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            executeSync();
        } else {
            executeAsync();
        }
    }

    public void executeSync() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }

        if (isCancelled()) {
            onCancelled();
            return;
        }
        boolean isOk = false;
        HttpURLConnection connection = null;
        try {
            connection = createConnection();
            addHeaders(connection);
            writeBody(connection);

            final int responseCode = connection.getResponseCode();
            LogWritter.d("ADHttpConnection", "connected " + responseCode + connection.getURL());
            HttpResponse error = checkResponse(responseCode);
            if (error != null) {
                LogWritter.d("ADHttpConnection", "error " + error.message);
                handleError(error);
                return;
            }

            // A cancellation seen after the status check skips reading, and onFinish then reports
            // false.
            if (isCancelled()) {
                return;
            }

            isOk = readResponse(connection);

            // Reached even when readResponse stopped on cancellation, so the callback still gets
            // the listener's response and result.
            onSuccess();
        } catch (IOException io) {
            LogWritter.e("HTTP", request.getUrl(), io);
            onSlowNetwork();
        } catch (Exception e) {
            LogWritter.e("HTTP", request.getUrl(), e);
            onServerError();
        } finally {
            // Runs once per executeSync call, with isOk true only when the whole body was read.
            if (finishListener != null) {
                finishListener.onFinish(isOk);
            }
            closeConnection(connection);
        }
    }

    private boolean readResponse(HttpURLConnection connection) throws IOException {
        LogWritter.d("ADHttpConnection", "executeThread read data in thread id " + Thread.currentThread().getId());
        LogWritter.d("ADHttpConnection", "got content " + connection.getContentLength());
        finishListener.onStart();

        int read;
        byte[] b = new byte[512];

        InputStream inputStream = connection.getInputStream();

        // The body is passed on in 512-byte chunks as it arrives, and read gives the valid length
        // in b. Cancellation is checked after each chunk, so at most one chunk is delivered after
        // a cancel.
        while ((read = inputStream.read(b)) != -1) {
            finishListener.onData(b, read);
            if (isCancelled()) {
                LogWritter.d("ADHttpConnection", "executeThread cancel");
                onCancelled();
                return false;
            }
        }
        return true;
    }

    private void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                LogWritter.e("HTTP", e);
            }
        }
    }

    private void addHeaders(HttpURLConnection connection) {
        JSONObject headers = request.getHeaders();
        if (headers != null) {
            Iterator<String> iterator = headers.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                try {
                    // addRequestProperty appends values, so a Content-Type in headers is added
                    // beside the one set in createConnection. Keys whose value getString rejects
                    // are skipped.
                    connection.addRequestProperty(k, headers.getString(k));
                } catch (JSONException e) {
                }
            }
        }
    }

    private HttpURLConnection createConnection() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) UrlOpener.open(new URL(request.getUrl()));
        if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
            HttpsURLConnection conn = (HttpsURLConnection) connection;
            conn.setSSLSocketFactory(sslSocketFactory);
        }
        connection.setRequestProperty("Content-Type", request.getContentType());
        // The method is upper-cased so that a request given as post is accepted; writeBody also
        // compares without regard to case.
        connection.setRequestMethod(request.getMethod().toUpperCase());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(connectTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        return connection;
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        // Only POST gets output enabled and a body written by the request; other methods send no
        // body.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            connection.setDoOutput(true);
            request.writeBody(connection);
        }
    }

    private void onSuccess() {
        deliverResult(finishListener.getResponse(), finishListener.getResult());
    }

    public HttpResponse getResponse() {
        return response;
    }

    private void onCancelled() {
    }

    private void onSlowNetwork() {
        onNetError("网络慢的像蜗牛呢");
    }

    private void onNetError(String msg) {
        LogWritter.d("ADHttpConnection", "on net error");
        handleError(HttpResponse.create(-2, msg));
    }

    private void onServerError() {
        // Error codes: -2 for network and HTTP status failures, Integer.MIN_VALUE for any other
        // exception.
        handleError(HttpResponse.create(Integer.MIN_VALUE, "服务器说她有点累"));
    }

    private void deliverResult(final HttpResponse response, final Object data) {
        final HttpCallback httpCallback = callback;
        if (httpCallback != null) {
            // The result is posted to the main looper, so the callback runs on the UI thread
            // whichever thread delivered it. The response field is set for getResponse right after
            // posting.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    httpCallback.onResult(HttpConnection.this, response, data);
                }
            });
        }
        this.response = response;
    }

    private void retry() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executeAsync();
        } else {
            executeSync();
        }
    }
}
