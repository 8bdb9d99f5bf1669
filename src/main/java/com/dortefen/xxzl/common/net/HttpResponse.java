package com.dortefen.xxzl.common.net;

/**
 * The outcome of an {@link HttpConnection}: code 0 when the reply was read, a negative code with
 * the message to show otherwise (-2 network, Integer.MIN_VALUE server).
 */
public class HttpResponse {

    public int code;
    public String message;

    public static HttpResponse create(int code, String message) {
        HttpResponse response = new HttpResponse();
        response.code = code;
        response.message = message;
        return response;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + "}";
    }
}
