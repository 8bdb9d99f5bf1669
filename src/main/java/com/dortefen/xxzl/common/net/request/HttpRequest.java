package com.dortefen.xxzl.common.net.request;

import com.dortefen.xxzl.common.net.MultipartBody2;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A request of an {@link com.dortefen.xxzl.common.net.HttpConnection}: url, method, headers and
 * the params of a POST, sent as multipart form data ({@link MultipartBody2}; a "file:///" value is
 * sent as that file).
 */
public class HttpRequest {

    private static final String BOUNDARY = "----xxzlFormBoundary7MA4YWxkTrZu0gW";

    private final String url;
    private final String method;
    private final JSONObject headers;
    private final JSONObject params;

    public HttpRequest(String url, String method, JSONObject headers, JSONObject params) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.headers = headers;
        this.params = params == null ? new JSONObject() : params;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    public void writeBody(HttpURLConnection connection) throws IOException {
        MultipartBody2 body = new MultipartBody2(params);
        body.setBoundary(BOUNDARY);
        OutputStream stream = connection.getOutputStream();
        try {
            body.writeTo(stream);
            stream.flush();
        } finally {
            stream.close();
        }
    }
}
