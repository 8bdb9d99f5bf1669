package com.dortefen.imsg.av.model;

import com.dortefen.imsg.command.WRTCCallCommand;

/**
 * The state of the current audio/video call as the call page reads it.
 * status: 0 cancelled, 1 refused, 2 invite timed out, 3 hung up, 4 other side busy (the ends of a
 * call), 6/7 inviting or invited, 8 connected. currentCallType: 1 audio, 2 video, 3 IP call
 * (phone).
 */
public class State {
    public int status;
    public int currentCallType;
    /** whether this side placed the call */
    public boolean isInitiator;
    /** whether this side ended the call (cancel, refuse, hang-up) */
    public boolean isSelfAction;
    /** the call command the call came with: both sides and the extend JSON */
    public WRTCCallCommand callCommand;
}
