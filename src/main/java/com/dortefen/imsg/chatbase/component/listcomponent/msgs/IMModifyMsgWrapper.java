/*
 * Handles revoked messages: a bean with only the shared fields, one tip holder built with 2, and a
 * talk-list text that the bean builds instead of taking it from the content.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ModifyMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.RevokeTipHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Collections;
import java.util.List;

/**
 * Revoked (modified) messages: shown as a centred revoke tip.
 */
public class IMModifyMsgWrapper extends IMMsgWrapper<RevokeTipHolder, ModifyMessage, IMModifyMsg> {

    @Override
    public List<RevokeTipHolder> onAddItemViewDelegates() {
        return Collections.singletonList(new RevokeTipHolder(2));
    }

    @Override
    public ModifyMessage convertMsg(Message message) {
        ModifyMessage modifyMessage = new ModifyMessage();
        // No content fields are read, so the bean carries only what convertCommonParams sets.
        MessageConvert.convertCommonParams(message, modifyMessage);
        return modifyMessage;
    }

    @Override
    public IMModifyMsg parseImMessage() {
        return new IMModifyMsg();
    }

    @Override
    public String getShowType() {
        return IMModifyMsg.SHOW_TYPE;
    }

    @Override
    public String showMessagePlainText(Message message, boolean onShowTalk) {
        // The text comes from buildShowText on a freshly converted bean, not from the content's
        // getPlainText as in the base class; onShowTalk is not used.
        ModifyMessage modifyMessage = convertMsg(message);
        return modifyMessage.buildShowText();
    }
}
