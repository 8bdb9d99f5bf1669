/*
 * Connects the shop card message type to the chat list. It registers the view holder, supplies an
 * empty wire message for decoding, and converts a decoded message into the list model that the
 * holder binds. The show type string equals the type that both message classes pass to their
 * bases.
 */
package com.dortefen.car.im.shopcard;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * des:车商店铺卡片消息
 */
public class IMCarShopCardWrapper extends IMMsgWrapper<IMCarShopCardViewHolder, IMCarShopCardBaseMessage, IMCarShopCardMessage> {

    @Override
    public List<IMCarShopCardViewHolder> onAddItemViewDelegates() {
        List<IMCarShopCardViewHolder> viewHolders = new ArrayList<>();
        viewHolders.add(new IMCarShopCardViewHolder(2));
        return viewHolders;
    }

    @Override
    public IMCarShopCardBaseMessage convertMsg(Message pbmessage) {
        // The cast assumes the content was built for this show type; null content yields a null
        // model.
        IMCarShopCardMessage messageContent = (IMCarShopCardMessage) pbmessage.getMsgContent();
        IMCarShopCardBaseMessage baseMessage = null;
        if (messageContent != null) {
            baseMessage = new IMCarShopCardBaseMessage();
            // Common message fields are copied first, then each card field one to one; tokens
            // keeps the same JSONObject reference.
            MessageConvert.convertCommonParams(pbmessage, baseMessage);
            baseMessage.shop_name = messageContent.shop_name;
            baseMessage.shop_id = messageContent.shop_id;
            baseMessage.user_name = messageContent.user_name;
            baseMessage.user_phone = messageContent.user_phone;
            baseMessage.shop_address = messageContent.shop_address;
            baseMessage.address_icon = messageContent.address_icon;
            baseMessage.address_action = messageContent.address_action;
            baseMessage.shop_action = messageContent.shop_action;
            baseMessage.customerType = messageContent.customerType;
            baseMessage.tokens = messageContent.tokens;
        }
        return baseMessage;

    }

    @Override
    public IMCarShopCardMessage parseImMessage() {
        // Blank instance that decode then fills from the incoming JSON.
        return new IMCarShopCardMessage();
    }

    @Override
    public String getShowType() {
        return "ershouche_cheshangtong_shop_card";
    }
}
