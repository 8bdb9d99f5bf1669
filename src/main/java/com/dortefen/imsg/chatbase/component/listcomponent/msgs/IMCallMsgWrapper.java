package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.CallMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.CallHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Audio/video call records: how the call ended (or its talk time), received on the left and own
 * on the right; a tap calls the other side again.
 */
public class IMCallMsgWrapper extends IMMsgWrapper<CallHolder, CallMessage, IMCallMsg> {

    @Override
    public List<CallHolder> onAddItemViewDelegates() {
        return Arrays.asList(new CallHolder(1), new CallHolder(2));
    }

    @Override
    public CallMessage convertMsg(Message message) {
        CallMessage call = new CallMessage();
        MessageConvert.convertCommonParams(message, call);
        IMCallMsg content = (IMCallMsg) message.getMsgContent();
        call.callType = content.callType;
        call.finalState = content.finalState;
        call.durationInSeconds = content.durationInSeconds;
        return call;
    }

    @Override
    public IMCallMsg parseImMessage() {
        return new IMCallMsg();
    }

    @Override
    public String getShowType() {
        return IMCallMsg.SHOW_TYPE;
    }
}
