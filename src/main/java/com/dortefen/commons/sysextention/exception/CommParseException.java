/*
 * Subtype of CommException, so callers that catch the base also catch parse failures; it has no
 * no-argument constructor.
 */
package com.dortefen.commons.sysextention.exception;

/**
 * A reply could not be parsed.
 */
public class CommParseException extends CommException {
    public CommParseException(String message) {
        super(message);
    }

    public CommParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommParseException(Throwable cause) {
        super(cause);
    }
}
