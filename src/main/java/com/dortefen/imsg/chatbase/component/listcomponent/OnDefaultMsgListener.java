package com.dortefen.imsg.chatbase.component.listcomponent;

/**
 * Told when a chat opens on a talk without messages, so the page can show its opening message.
 */
public interface OnDefaultMsgListener {
    void onDefaultMsg();
}
