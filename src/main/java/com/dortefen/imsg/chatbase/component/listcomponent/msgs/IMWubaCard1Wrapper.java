/*
 * Turns stored card messages of one show type into the list's card model and names the single row
 * holder that draws them. getShowType ties messages of IMWubaCard1Msg's show type to this wrapper,
 * parseImMessage gives an empty content object of that type, and convertMsg copies the card fields
 * onto a WubaCard1Message after the shared message fields.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMWubaCard1Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.WubaCard1Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.WubaCard1Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Collections;
import java.util.List;

/**
 * The app's notice cards: one centred row whoever sent it; a tap opens the card's action.
 */
public class IMWubaCard1Wrapper extends IMMsgWrapper<WubaCard1Holder, WubaCard1Message, IMWubaCard1Msg> {

    @Override
    public List<WubaCard1Holder> onAddItemViewDelegates() {
        // Only one holder is registered, built with direction 0, so rows of this type are not
        // split into left and right holders here.
        return Collections.singletonList(new WubaCard1Holder(0));
    }

    @Override
    public WubaCard1Message convertMsg(Message message) {
        WubaCard1Message card = new WubaCard1Message();
        // The fields shared by chat messages are filled by MessageConvert first; the card-specific
        // fields are copied after them.
        MessageConvert.convertCommonParams(message, card);
        // The content must be an IMWubaCard1Msg; a message with other content would throw
        // ClassCastException here.
        IMWubaCard1Msg content = (IMWubaCard1Msg) message.getMsgContent();
        card.title = content.title;
        card.content = content.content;
        card.tagContent = content.tagContent;
        card.tagColor = content.tagColor;
        card.tagIcon = content.tagIcon;
        card.actionContent = content.actionContent;
        card.action = content.action;
        // A missing logAction becomes "", so readers of card.logAction never see null; the other
        // fields are copied as they are, nulls included.
        card.logAction = content.logAction == null ? "" : content.logAction;
        card.isBlack = content.isBlack;
        return card;
    }

    @Override
    public IMWubaCard1Msg parseImMessage() {
        return new IMWubaCard1Msg();
    }

    @Override
    public String getShowType() {
        return IMWubaCard1Msg.SHOW_TYPE;
    }
}
