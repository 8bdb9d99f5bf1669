package com.dortefen.imsg.chatbase.component.listcomponent;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.List;

/**
 * Told each time the chat list shows its messages again (all of them, oldest first).
 */
public interface OnIMMsgListShowListener {
    void onMsgListShow(List<ChatBaseMessage> messages);
}
