/*
 * Turns stored universal card 4 messages into UniversalCard4Message beans and supplies two row
 * holders, built with 1 and 2. The common card fields are filled from the content, with empty
 * strings for missing values. The card's rows come from cardContentArray through
 * CardContent.convertCardContentItem.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.UniversalCard4Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard4Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Universal card 4 (a live room: picture, title, up to three sub rows): received on the left, own
 * on the right.
 */
public class IMUniversalCard4Wrapper extends IMMsgWrapper<UniversalCard4Holder, UniversalCard4Message, IMUniversalCard4Msg> {

    @Override
    public List<UniversalCard4Holder> onAddItemViewDelegates() {
        return Arrays.asList(new UniversalCard4Holder(1), new UniversalCard4Holder(2));
    }

    @Override
    public UniversalCard4Message convertMsg(Message message) {
        UniversalCard4Message card = new UniversalCard4Message();
        MessageConvert.convertCommonParams(message, card);
        IMUniversalCard4Msg content = (IMUniversalCard4Msg) message.getMsgContent();
        card.setCardVersion(nonNull(content.cardVersion));
        card.setCardTitle(nonNull(content.cardTitle));
        // Card content is always empty for this kind; the visible rows come from cardContentList,
        // which is set at the end.
        card.setCardContent("");
        card.setCardPrice(nonNull(content.cardPrice));
        card.setCardActionUrl(nonNull(content.cardActionUrl));
        card.setCardActionPcUrl(nonNull(content.cardActionPcUrl));
        card.setCardExtend(nonNull(content.cardExtend));
        card.setCardSource(nonNull(content.cardSource));
        card.setCardPlace(nonNull(content.cardPlace));
        // Labels are likewise set to an empty list and an empty JSON array, whatever the content
        // holds.
        card.setCardLabels(new ArrayList<String>());
        card.setCardLabelsJ(new JSONArray());
        card.setCardPictureUrl(nonNull(content.cardPictureUrl));
        // Size is turned into text via String.valueOf, so a height of 200 becomes "200".
        card.setCardPictureW(String.valueOf(content.cardPictureWidth));
        card.setCardPictureH(String.valueOf(content.cardPictureHeight));
        // The bean's CardContent helper does the row conversion; this method passes
        // cardContentArray through without checking it.
        card.cardContentList = UniversalCard4Message.CardContent.convertCardContentItem(content.cardContentArray);
        return card;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public IMUniversalCard4Msg parseImMessage() {
        return new IMUniversalCard4Msg();
    }

    @Override
    public String getShowType() {
        return IMUniversalCard4Msg.SHOW_TYPE;
    }
}
