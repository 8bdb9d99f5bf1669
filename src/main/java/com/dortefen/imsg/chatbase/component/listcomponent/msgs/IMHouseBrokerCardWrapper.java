/*
 * Converts stored house broker card messages into HouseBrokerCardBean objects and supplies one row
 * holder for them, built with 0. The manager registers this wrapper by the card's show type and
 * calls convertMsg for each such message.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMHouseBrokerCardMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.HouseBrokerCardBean;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.HouseBrokerCardHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import org.json.JSONArray;

import java.util.Collections;
import java.util.List;

/**
 * House broker cards: one row with the broker's rating stars and description; a tap opens the
 * broker's page.
 */
public class IMHouseBrokerCardWrapper extends IMMsgWrapper<HouseBrokerCardHolder, HouseBrokerCardBean, IMHouseBrokerCardMsg> {

    @Override
    public List<HouseBrokerCardHolder> onAddItemViewDelegates() {
        return Collections.singletonList(new HouseBrokerCardHolder(0));
    }

    @Override
    public HouseBrokerCardBean convertMsg(Message message) {
        HouseBrokerCardBean card = new HouseBrokerCardBean();
        MessageConvert.convertCommonParams(message, card);
        IMHouseBrokerCardMsg content = (IMHouseBrokerCardMsg) message.getMsgContent();
        // Title, image, score, content and action are copied unchanged, so a null value passes
        // through to the bean.
        card.title = content.title;
        card.img = content.img;
        card.score = content.score;
        card.content = content.content;
        card.action = content.action;
        // A missing description becomes an empty JSONArray, so the setter always receives an array
        // rather than null.
        card.setDescriptionBeanArray(content.description == null ? new JSONArray() : content.description);
        return card;
    }

    @Override
    public IMHouseBrokerCardMsg parseImMessage() {
        return new IMHouseBrokerCardMsg();
    }

    @Override
    public String getShowType() {
        return IMHouseBrokerCardMsg.SHOW_TYPE;
    }
}
