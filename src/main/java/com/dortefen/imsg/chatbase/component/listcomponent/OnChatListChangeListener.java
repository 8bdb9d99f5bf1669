package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;

/**
 * Told what the chat list shows: an older page put on top, the latest messages on opening, and
 * each newly received message.
 */
public interface OnChatListChangeListener {
    void onShowPrePage(ArrayList<ChatBaseMessage> messages);

    void onShowLatestMsgs(ArrayList<ChatBaseMessage> messages);

    void onShowNewReveivedMsg(ChatBaseMessage message);
}
