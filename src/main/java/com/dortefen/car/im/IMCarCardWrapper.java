/*
 * Registers the car card message type with the chat. getShowType links the type string to this
 * wrapper, and parseImMessage supplies an empty IMCarCardContent for decoding. convertMsg copies
 * the decoded content, plus the fields common to every message, into an IMCarCardMessage. The two
 * view holders then display that message.
 */
package com.dortefen.car.im;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * des:二手车车源卡片消息
 */
public class IMCarCardWrapper extends IMMsgWrapper<IMCarCardViewHolder, IMCarCardMessage, IMCarCardContent> {

    @Override
    public List<IMCarCardViewHolder> onAddItemViewDelegates() {
        List<IMCarCardViewHolder> viewHolders = new ArrayList<>();
        // One prototype for cards received (1) and one for cards sent (2).
        viewHolders.add(new IMCarCardViewHolder(1));
        viewHolders.add(new IMCarCardViewHolder(2));
        return viewHolders;
    }

    @Override
    public IMCarCardMessage convertMsg(Message pbmessage) {
        // A message without content gives null rather than an empty card.
        IMCarCardContent content = (IMCarCardContent) pbmessage.getMsgContent();
        if (content == null) {
            return null;
        }
        IMCarCardMessage message = new IMCarCardMessage();
        // Fills the fields shared by every chat message before the card's own fields are copied
        // over.
        MessageConvert.convertCommonParams(pbmessage, message);
        message.infoId = content.infoId;
        message.cateId = content.cateId;
        message.title = content.title;
        message.picUrl = content.picUrl;
        message.price = content.price;
        message.desc = content.desc;
        message.action = content.action;
        return message;
    }

    @Override
    public IMCarCardContent parseImMessage() {
        // A fresh, empty content object on each call, filled afterwards by decode.
        return new IMCarCardContent();
    }

    @Override
    public String getShowType() {
        return IMCarCardMessage.SHOW_TYPE;
    }
}
