/*
 * Registers the shop card with the IM message list: parseImMessage supplies an empty
 * IMCarNewShopCardMessage that decodes incoming content under the "ershouche_shop_card" show type.
 * convertMsg copies its fields into an IMCarNewShopCardBaseMessage for the list, and
 * onAddItemViewDelegates supplies the view holder that renders it.
 */
package com.dortefen.car.im.carsource.shopcard;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.ArrayList;
import java.util.List;

public class IMCarNewShopCardWrapper extends IMMsgWrapper<IMCarNewShopCardViewHolder, IMCarNewShopCardBaseMessage, IMCarNewShopCardMessage> {
    @Override
    public List<IMCarNewShopCardViewHolder> onAddItemViewDelegates() {
        List<IMCarNewShopCardViewHolder> list = new ArrayList<>();
        IMCarNewShopCardViewHolder sourceCardViewHolder = new IMCarNewShopCardViewHolder(2);
        list.add(sourceCardViewHolder);
        return list;
    }

    @Override
    public IMCarNewShopCardBaseMessage convertMsg(Message msg) {
        // The cast expects the content to be a shop card message; null content yields null instead
        // of a list item.
        IMCarNewShopCardMessage imSourceShopMessage = (IMCarNewShopCardMessage) msg.getMsgContent();
        IMCarNewShopCardBaseMessage chatBaseMessage = null;
        if (imSourceShopMessage != null) {
            chatBaseMessage = new IMCarNewShopCardBaseMessage();
            MessageConvert.convertCommonParams(msg, chatBaseMessage);
            chatBaseMessage.title = imSourceShopMessage.title;
            chatBaseMessage.subtitle = imSourceShopMessage.subtitle;
            chatBaseMessage.shopName = imSourceShopMessage.shopName;
            chatBaseMessage.tel_info = imSourceShopMessage.tel_info;
            // Fields are copied by reference, so the list model shares the tel_info and items
            // objects with the decoded message.
            chatBaseMessage.items = imSourceShopMessage.items;
        }
        return chatBaseMessage;
    }

    @Override
    public IMCarNewShopCardMessage parseImMessage() {
        return new IMCarNewShopCardMessage();
    }

    @Override
    public String getShowType() {
        return "ershouche_shop_card";
    }
}
