package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;

import java.util.List;

/**
 * One kind of chat message (by show type): its content class, the list bean it becomes and the
 * row holders that show it.
 */
public abstract class IMMsgWrapper<VH extends ChatBaseViewHolder, M extends ChatBaseMessage, I extends IMMessage> {

    /** The prototype holders of the kind (e.g. one per direction). */
    public abstract List<VH> onAddItemViewDelegates();

    public abstract M convertMsg(Message message);

    /** A new, empty content of the kind, to decode a stored one into. */
    public abstract I parseImMessage();

    public abstract String getShowType();

    /** The text a talk list or notification shows for the message. */
    public String showMessagePlainText(Message message, boolean onShowTalk) {
        if (message == null || message.getMsgContent() == null) {
            return "";
        }
        return message.getMsgContent().getPlainText();
    }
}
