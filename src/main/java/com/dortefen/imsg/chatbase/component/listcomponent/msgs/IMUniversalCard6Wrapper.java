/*
 * Turns stored universal card 6 messages into UniversalCard6Message beans and supplies two row
 * holders, built with 1 and 2. The manager finds this wrapper by the card 6 show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.UniversalCard6Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard6Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Universal card 6 (title, text and up to four buttons): received on the left, own on the right.
 */
public class IMUniversalCard6Wrapper extends IMMsgWrapper<UniversalCard6Holder, UniversalCard6Message, IMUniversalCard6Msg> {

    @Override
    public List<UniversalCard6Holder> onAddItemViewDelegates() {
        return Arrays.asList(new UniversalCard6Holder(1), new UniversalCard6Holder(2));
    }

    @Override
    public UniversalCard6Message convertMsg(Message message) {
        UniversalCard6Message card = new UniversalCard6Message();
        MessageConvert.convertCommonParams(message, card);
        IMUniversalCard6Msg content = (IMUniversalCard6Msg) message.getMsgContent();
        // Reuses card 5's fillCommonFields. Only the title comes from the content; every other
        // common field, picture size included, is set to an empty string or an empty list.
        IMUniversalCard5Wrapper.fillCommonFields(card, content.cardTitle);
        // The sub content is copied as is, so it may be null. The buttons are built by the bean's
        // CardButton helper.
        card.cardSubContent = content.cardSubContent;
        card.cardButtonList = UniversalCard6Message.CardButton.convertCardButtonItem(content.cardButtonArray);
        return card;
    }

    @Override
    public IMUniversalCard6Msg parseImMessage() {
        return new IMUniversalCard6Msg();
    }

    @Override
    public String getShowType() {
        return IMUniversalCard6Msg.SHOW_TYPE;
    }
}
