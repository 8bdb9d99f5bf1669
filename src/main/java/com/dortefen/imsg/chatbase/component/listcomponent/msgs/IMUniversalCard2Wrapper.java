/*
 * Turns stored universal card 2 messages into UniversalCard2Message beans and supplies two row
 * holders, built with 1 and 2. Every string field set here goes through nonNull, so a missing
 * value becomes an empty string. The labels are kept twice: as a list of strings and as the JSON
 * array they were read from.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard2Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Universal card 2 (a listing: picture, title, price and one line of labels): received on the
 * left, own on the right.
 */
public class IMUniversalCard2Wrapper extends IMMsgWrapper<UniversalCard2Holder, UniversalCard2Message, IMUniversalCard2Msg> {

    @Override
    public List<UniversalCard2Holder> onAddItemViewDelegates() {
        return Arrays.asList(new UniversalCard2Holder(1), new UniversalCard2Holder(2));
    }

    @Override
    public UniversalCard2Message convertMsg(Message message) {
        UniversalCard2Message card = new UniversalCard2Message();
        MessageConvert.convertCommonParams(message, card);
        IMUniversalCard2Msg content = (IMUniversalCard2Msg) message.getMsgContent();
        card.setCardVersion(nonNull(content.cardVersion));
        card.setCardTitle(nonNull(content.cardTitle));
        card.setCardContent(nonNull(content.cardContent));
        card.setCardPrice(nonNull(content.cardPrice));
        card.setCardActionUrl(nonNull(content.cardActionUrl));
        card.setCardActionPcUrl(nonNull(content.cardActionPcUrl));
        card.setCardExtend(nonNull(content.cardExtend));
        card.setCardSource(nonNull(content.cardSource));
        card.setCardPlace(nonNull(content.cardPlace));
        // A missing label array is replaced by an empty one. The loop below then runs zero times
        // and both label forms end up empty.
        JSONArray labels = content.cardLabels == null ? new JSONArray() : content.cardLabels;
        ArrayList<String> labelList = new ArrayList<>();
        for (int i = 0; i < labels.length(); i++) {
            // Each element is read with optString, so for ["a","b"] the list becomes a, b.
            labelList.add(labels.optString(i));
        }
        card.setCardLabels(labelList);
        // The array passed here is the same object the string list was just read from.
        card.setCardLabelsJ(labels);
        card.setCardPictureUrl(nonNull(content.cardPictureUrl));
        // Picture size is turned into text with String.valueOf, so a width of 300 becomes "300".
        card.setCardPictureW(String.valueOf(content.cardPictureWidth));
        card.setCardPictureH(String.valueOf(content.cardPictureHeight));
        return card;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public IMUniversalCard2Msg parseImMessage() {
        return new IMUniversalCard2Msg();
    }

    @Override
    public String getShowType() {
        return IMUniversalCard2Msg.SHOW_TYPE;
    }
}
