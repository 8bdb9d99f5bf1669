/*
 * Maps stored picture messages to ImageMessage beans for the chat list and supplies two picture
 * row holders, built with 1 and 2. The manager routes messages here by the picture show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ImageHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Picture messages: the thumbnail, received on the left and own on the right; a tap shows the picture.
 */
public class IMImageMsgWrapper extends IMMsgWrapper<ImageHolder, ImageMessage, IMImageMsg> {

    @Override
    public List<ImageHolder> onAddItemViewDelegates() {
        return Arrays.asList(new ImageHolder(1), new ImageHolder(2));
    }

    @Override
    public ImageMessage convertMsg(Message message) {
        ImageMessage image = new ImageMessage();
        MessageConvert.convertCommonParams(message, image);
        IMImageMsg content = (IMImageMsg) message.getMsgContent();
        // The remote and local addresses are copied along with the picture's width and height,
        // unchanged and unchecked; mLocalUrl lands in mLocUrl.
        image.mUrl = content.mUrl;
        image.mLocUrl = content.mLocalUrl;
        image.mWidth = content.mWidth;
        image.mHeight = content.mHeight;
        return image;
    }

    @Override
    public IMImageMsg parseImMessage() {
        // An empty content for a stored picture message to be decoded into.
        return new IMImageMsg();
    }

    @Override
    public String getShowType() {
        return IMImageMsg.SHOW_TYPE;
    }
}
