/*
 * Builds the list bean for rating-card messages and supplies a single row holder for them, built
 * with 1. The manager reaches this wrapper by the rating card's show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.EvaluateCardMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.EvaluateCardHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.EvaluateCardMsg;

import java.util.Collections;
import java.util.List;

/**
 * Rating cards: three choices; the chosen one is kept on the message.
 */
public class IMEvaluateCardWrapper extends IMMsgWrapper<EvaluateCardHolder, EvaluateCardMessage, EvaluateCardMsg> {

    @Override
    public List<EvaluateCardHolder> onAddItemViewDelegates() {
        return Collections.singletonList(new EvaluateCardHolder(1));
    }

    @Override
    public EvaluateCardMessage convertMsg(Message message) {
        EvaluateCardMessage card = new EvaluateCardMessage();
        MessageConvert.convertCommonParams(message, card);
        EvaluateCardMsg content = (EvaluateCardMsg) message.getMsgContent();
        // Besides the copied fields, the bean keeps a reference to the raw Message itself.
        card.message = message;
        card.title = content.title;
        // The choice list goes through the bean's setter, while the title and id are plain field
        // copies; evaluateID lands in evaluateId.
        card.setEvaluateList(content.evaluateList);
        card.evaluateId = content.evaluateID;
        return card;
    }

    @Override
    public EvaluateCardMsg parseImMessage() {
        return new EvaluateCardMsg();
    }

    @Override
    public String getShowType() {
        return EvaluateCardMsg.SHOW_TYPE;
    }
}
