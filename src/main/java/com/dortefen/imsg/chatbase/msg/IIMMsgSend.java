package com.dortefen.imsg.chatbase.msg;

/**
 * Sends messages into the open chat.
 */
public interface IIMMsgSend {

    void sendTextMsg(String text);

    /** A text picked from a keyboard or card, with its meta (JSON) sent along in the refer. */
    void sendKeyboardTextMsg(String text, String messageMeta);
}
