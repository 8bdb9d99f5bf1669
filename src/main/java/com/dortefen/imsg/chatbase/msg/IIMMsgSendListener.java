package com.dortefen.imsg.chatbase.msg;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

/**
 * Told the outcome of each message the chat sends: resultOp 0 is sent, any other the IM error
 * code, with its message.
 */
public interface IIMMsgSendListener {
    void onSendMessageResult(ChatBaseMessage chatMessage, int resultOp, String msg);
}
