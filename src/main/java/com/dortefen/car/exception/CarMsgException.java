/*
 * JSONException subtype whose three constructors pass a message, a cause, or both straight to the
 * parent.
 */
package com.dortefen.car.exception;

import org.json.JSONException;

public class CarMsgException extends JSONException {

    public CarMsgException(String message) {
        super(message);
    }

    public CarMsgException(String message, Throwable cause) {
        super(message, cause);
    }

    public CarMsgException(Throwable cause) {
        super(cause);
    }
}
