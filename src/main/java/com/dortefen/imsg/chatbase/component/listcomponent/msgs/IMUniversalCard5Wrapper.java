package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.AbsUniversalCardMessage;
import com.dortefen.imsg.chat.bean.UniversalCard5Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard5Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Universal card 5 (consulting card: up to four sub rows with picture, text, labels and price):
 * received on the left, own on the right.
 */
public class IMUniversalCard5Wrapper extends IMMsgWrapper<UniversalCard5Holder, UniversalCard5Message, IMUniversalCard5Msg> {

    @Override
    public List<UniversalCard5Holder> onAddItemViewDelegates() {
        return Arrays.asList(new UniversalCard5Holder(1), new UniversalCard5Holder(2));
    }

    @Override
    public UniversalCard5Message convertMsg(Message message) {
        UniversalCard5Message card = new UniversalCard5Message();
        MessageConvert.convertCommonParams(message, card);
        IMUniversalCard5Msg content = (IMUniversalCard5Msg) message.getMsgContent();
        fillCommonFields(card, content.cardTitle);
        card.cardContentList = UniversalCard5Message.CardContent.convertCardContentItem(content.cardContentArray);
        return card;
    }

    /** The common card fields of a card that brings its own content: only the title is set, the rest stays empty. */
    static void fillCommonFields(AbsUniversalCardMessage card, String cardTitle) {
        card.setCardVersion("");
        card.setCardTitle(cardTitle == null ? "" : cardTitle);
        card.setCardContent("");
        card.setCardPrice("");
        card.setCardActionUrl("");
        card.setCardActionPcUrl("");
        card.setCardExtend("");
        card.setCardSource("");
        card.setCardPlace("");
        card.setCardLabels(new ArrayList<String>());
        card.setCardLabelsJ(new JSONArray());
        card.setCardPictureUrl("");
        card.setCardPictureW("");
        card.setCardPictureH("");
    }

    @Override
    public IMUniversalCard5Msg parseImMessage() {
        return new IMUniversalCard5Msg();
    }

    @Override
    public String getShowType() {
        return IMUniversalCard5Msg.SHOW_TYPE;
    }
}
