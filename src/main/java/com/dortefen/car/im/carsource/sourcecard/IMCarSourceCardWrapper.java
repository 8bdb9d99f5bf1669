/*
 * Registers the car-source card with the chat list. parseImMessage supplies an empty wire message
 * for decoding, convertMsg turns a decoded message into the list-side base message, and the single
 * view holder delegate renders it. getShowType returns the string both message classes pass to
 * their super constructors.
 */
package com.dortefen.car.im.carsource.sourcecard;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

public class IMCarSourceCardWrapper extends IMMsgWrapper<IMCarSourceCardViewHolder,IMCarSourceCardBaseMessage,IMCarSourceCardMessage> {

    @Override
    public List<IMCarSourceCardViewHolder> onAddItemViewDelegates() {
        List<IMCarSourceCardViewHolder> list = new ArrayList<>();
        list.add(new IMCarSourceCardViewHolder(2));
        return list;
    }

    @Override
    public IMCarSourceCardBaseMessage convertMsg(Message message) {
        // The content is cast to the card type; null content gives a null result.
        IMCarSourceCardMessage imMessage = (IMCarSourceCardMessage) message.getMsgContent();
        IMCarSourceCardBaseMessage baseMessage = null;
        if(null!=imMessage){
            baseMessage = new IMCarSourceCardBaseMessage();
            // Common fields are copied first, then the card fields. question is shared by
            // reference.
            MessageConvert.convertCommonParams(message, baseMessage);
            baseMessage.title=imMessage.title;
            baseMessage.price=imMessage.price;
            baseMessage.priceUnit=imMessage.priceUnit;
            baseMessage.picUrl=imMessage.picUrl;
            baseMessage.question=imMessage.question;
        }
        return baseMessage;
    }

    @Override
    public IMCarSourceCardMessage parseImMessage() {
        return new IMCarSourceCardMessage();
    }

    @Override
    public String getShowType() {
        return "ershouche_dealerscarsource_card";
    }
}
