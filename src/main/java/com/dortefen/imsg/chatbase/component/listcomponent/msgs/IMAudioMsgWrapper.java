/*
 * Maps stored voice messages to AudioMessage beans for the chat list and supplies two voice row
 * holders, built with 1 and 2. The manager finds this wrapper by the voice show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.VoiceHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Voice messages: a bubble as wide as the recording is long, received on the left and own on the
 * right.
 */
public class IMAudioMsgWrapper extends IMMsgWrapper<VoiceHolder, AudioMessage, IMAudioMsg> {

    @Override
    public List<VoiceHolder> onAddItemViewDelegates() {
        return Arrays.asList(new VoiceHolder(1), new VoiceHolder(2));
    }

    @Override
    public AudioMessage convertMsg(Message message) {
        AudioMessage audio = new AudioMessage();
        MessageConvert.convertCommonParams(message, audio);
        IMAudioMsg content = (IMAudioMsg) message.getMsgContent();
        // The remote address, local address and duration are copied unchanged. Nothing here checks
        // for null or fills in a missing address.
        audio.url = content.mUrl;
        audio.localUrl = content.mLocalUrl;
        audio.voice_length = content.mDuration;
        return audio;
    }

    @Override
    public IMAudioMsg parseImMessage() {
        // An empty voice content for a stored message to be decoded into.
        return new IMAudioMsg();
    }

    @Override
    public String getShowType() {
        return IMAudioMsg.SHOW_TYPE;
    }
}
