/*
 * Base error for failed requests, carrying the HTTP status when one is known; constructors without
 * a status, as used by the no-connection error, leave statusCode at zero.
 */
package com.dortefen.commoncode.network;

/**
 * A failed network request.
 */
public class VolleyError extends Exception {
    public final int statusCode;

    public VolleyError() {
        this.statusCode = 0;
    }

    public VolleyError(String message) {
        super(message);
        this.statusCode = 0;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }

    public VolleyError(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
