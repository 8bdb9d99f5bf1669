/*
 * Maps stored plain text messages to TextMessage beans and supplies two text row holders, built
 * with 1 and 2. The manager keys this wrapper by the text show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TextHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Plain text messages: shown by the text rows, received (1) on the left and own (2) on the right.
 */
public class IMTextMsgWrapper extends IMMsgWrapper<TextHolder, TextMessage, IMTextMsg> {

    @Override
    public List<TextHolder> onAddItemViewDelegates() {
        return Arrays.asList(new TextHolder(1), new TextHolder(2));
    }

    @Override
    public TextMessage convertMsg(Message message) {
        TextMessage textMessage = new TextMessage();
        // Only the shared fields are copied; no text-specific field is read from the content here.
        MessageConvert.convertCommonParams(message, textMessage);
        return textMessage;
    }

    @Override
    public IMTextMsg parseImMessage() {
        // An empty text content to decode a stored message into.
        return new IMTextMsg();
    }

    @Override
    public String getShowType() {
        return IMTextMsg.SHOW_TYPE;
    }
}
