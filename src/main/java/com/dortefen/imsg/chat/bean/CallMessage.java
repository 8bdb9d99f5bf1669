package com.dortefen.imsg.chat.bean;

/**
 * Call record bubble: callType 1 audio, 2 video; finalState how the call ended (0 cancelled,
 * 1 refused, 2 not answered, 3 connected); the talk time in seconds.
 */
public class CallMessage extends ChatBaseMessage {
    public int callType;
    public int finalState;
    public int durationInSeconds;

    public CallMessage() {
        super("call");
    }
}
