package com.dortefen.tribe.live.model.event;

/**
 * Posted on the app bus between the live pages: the live room shows again after the list overlay
 * closed, or the live has ended.
 */
public class LiveEvent {
    public static final int STATE_SHOW = 1;
    public static final int STATE_END = 3;

    private int mState;

    public void show() {
        mState = STATE_SHOW;
    }

    public void end() {
        mState = STATE_END;
    }

    public int state() {
        return mState;
    }
}
