package com.dortefen.commons.sysextention.exception;

/**
 * The server answered with an error message for the user.
 */
public class MsgException extends Exception {
    public MsgException(String message) {
        super(message);
    }

    public MsgException(String message, Throwable cause) {
        super(message, cause);
    }
}
