package com.dortefen.wvrchat.command;

/**
 * One IM user of a VR chat, named by user id and source.
 */
public class WVRPair {
    private final String userId;
    private final int source;

    public WVRPair(String userId, int source) {
        this.userId = userId;
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public int getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "WVRPair{userId='" + userId + "', source=" + source + '}';
    }
}
