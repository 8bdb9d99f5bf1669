package com.dortefen.imsg.command;

import java.io.Serializable;

/**
 * One audio/video call as the IM carries it: who calls whom (ids, user sources, names and
 * avatars), whether this side started it, and the business data sent along (extend, JSON).
 */
public class WRTCCallCommand implements Serializable {
    private static final long serialVersionUID = 1L;

    public String senderId;
    public int senderSource;
    public String senderName;
    public String senderAvatar;
    public String toId;
    public int toSource;
    public String toName;
    public String toAvatar;
    /** true on the side that started the call */
    public boolean isInitiator;
    public String extend;

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }
}
