package com.dortefen.imsg.chatbase.session;

/**
 * Told when the chat session changed (e.g. the other user's info came); tag names what changed.
 */
public interface OnIMSessionUpdateListener {
    void onIMSessionUpdate(Object tag);
}
