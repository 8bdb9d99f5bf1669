package com.dortefen.imsg.event;

/**
 * Posted on the Rx bus when an IM login finishes; errorCode 0 is success, any other value the
 * SDK's error code.
 */
public class UserLoginEvent {
    public final int errorCode;
    public final String errorMessage;

    public UserLoginEvent(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
