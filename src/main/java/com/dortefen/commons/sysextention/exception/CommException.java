/*
 * Checked exception built from a message, a cause, both or neither; the parse failure exception
 * extends it.
 */
package com.dortefen.commons.sysextention.exception;

/**
 * A request failed (transport or server side).
 */
public class CommException extends Exception {
    public CommException() {
        super();
    }

    public CommException(String message) {
        super(message);
    }

    public CommException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommException(Throwable cause) {
        super(cause);
    }
}
