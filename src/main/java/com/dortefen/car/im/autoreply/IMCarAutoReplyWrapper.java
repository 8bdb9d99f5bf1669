package com.dortefen.car.im.autoreply;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the dealer's automatic reply of car chats with the IM list: its wire form, its view bean and its row.
 */
public class IMCarAutoReplyWrapper extends IMMsgWrapper<IMCarAutoReplyViewHolder, IMCarAutoReplyMessage, IMCarAutoReplyContent> {

    @Override
    public List<IMCarAutoReplyViewHolder> onAddItemViewDelegates() {
        List<IMCarAutoReplyViewHolder> viewHolders = new ArrayList<>();
        // Sent by the dealer's side only: one received-side prototype (1).
        viewHolders.add(new IMCarAutoReplyViewHolder(1));
        return viewHolders;
    }

    @Override
    public IMCarAutoReplyMessage convertMsg(Message pbmessage) {
        IMCarAutoReplyContent content = (IMCarAutoReplyContent) pbmessage.getMsgContent();
        if (content == null) {
            return null;
        }
        IMCarAutoReplyMessage message = new IMCarAutoReplyMessage();
        MessageConvert.convertCommonParams(pbmessage, message);
        message.title = content.title;
        message.content = content.content;
        return message;
    }

    @Override
    public IMCarAutoReplyContent parseImMessage() {
        return new IMCarAutoReplyContent();
    }

    @Override
    public String getShowType() {
        return IMCarAutoReplyMessage.SHOW_TYPE;
    }
}
