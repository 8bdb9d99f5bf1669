package com.dortefen.car.im;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the dealer's reception message of car chats with the IM list: its wire form, its view bean and its row.
 */
public class IMCarReceptWrapper extends IMMsgWrapper<IMCarReceptViewHolder, IMCarReceptMessage, IMCarReceptContent> {

    @Override
    public List<IMCarReceptViewHolder> onAddItemViewDelegates() {
        List<IMCarReceptViewHolder> viewHolders = new ArrayList<>();
        // Sent by the dealer's side only: one received-side prototype (1).
        viewHolders.add(new IMCarReceptViewHolder(1));
        return viewHolders;
    }

    @Override
    public IMCarReceptMessage convertMsg(Message pbmessage) {
        IMCarReceptContent content = (IMCarReceptContent) pbmessage.getMsgContent();
        if (content == null) {
            return null;
        }
        IMCarReceptMessage message = new IMCarReceptMessage(getShowType());
        MessageConvert.convertCommonParams(pbmessage, message);
        message.title = content.title;
        message.content = content.content;
        return message;
    }

    @Override
    public IMCarReceptContent parseImMessage() {
        return new IMCarReceptContent(getShowType());
    }

    @Override
    public String getShowType() {
        return IMCarReceptMessage.SHOW_TYPE;
    }
}
