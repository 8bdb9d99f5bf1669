/*
 * Turns stored house listing card messages into the list beans the chat rows show, and supplies
 * two row holders for them, built with 1 and 2. IMMsgWrappersManager keys this wrapper by
 * getShowType, adds the holders to the list's delegates and calls convertMsg for messages of that
 * show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMAnjukeCardMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.AnjukeCardMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.AnjukeCardHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * House listing cards: received on the left, own on the right; a tap opens the listing's page.
 */
public class IMAnjukeCardWrapper extends IMMsgWrapper<AnjukeCardHolder, AnjukeCardMessage, IMAnjukeCardMsg> {

    @Override
    public List<AnjukeCardHolder> onAddItemViewDelegates() {
        return Arrays.asList(new AnjukeCardHolder(1), new AnjukeCardHolder(2));
    }

    @Override
    public AnjukeCardMessage convertMsg(Message message) {
        AnjukeCardMessage card = new AnjukeCardMessage();
        // Shared fields are filled first. The manager only calls this wrapper for contents of its
        // show type, and it logs any exception thrown here and returns null.
        MessageConvert.convertCommonParams(message, card);
        IMAnjukeCardMsg content = (IMAnjukeCardMsg) message.getMsgContent();
        card.name = content.name;
        card.price = content.price;
        card.des = content.des;
        card.img = content.img;
        card.url = content.url;
        card.tradeType = content.tradeType;
        card.wubaInitiate = content.wubaInitiate;
        return card;
    }

    @Override
    public IMAnjukeCardMsg parseImMessage() {
        return new IMAnjukeCardMsg();
    }

    @Override
    public String getShowType() {
        return IMAnjukeCardMsg.SHOW_TYPE;
    }
}
