package com.dortefen.commoncode.network;

/**
 * The request was not sent: there is no network connection.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
        super("no network connection");
    }

    public NoConnectionError(Throwable cause) {
        super("no network connection", cause);
    }
}
