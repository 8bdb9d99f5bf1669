/*
 * Converts stored short video messages into VideoMessage beans and supplies two video row holders,
 * built with 1 and 2. The manager routes messages here by the video show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.VideoHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Short video messages: the thumbnail with the length, received on the left and own on the
 * right; a tap plays the video.
 */
public class IMVideoMsgWrapper extends IMMsgWrapper<VideoHolder, VideoMessage, IMVideoMsg> {

    @Override
    public List<VideoHolder> onAddItemViewDelegates() {
        return Arrays.asList(new VideoHolder(1), new VideoHolder(2));
    }

    @Override
    public VideoMessage convertMsg(Message message) {
        VideoMessage video = new VideoMessage();
        // Shared fields are filled first. The manager only calls this wrapper for contents of its
        // show type, and it logs any exception thrown here and returns null.
        MessageConvert.convertCommonParams(message, video);
        IMVideoMsg content = (IMVideoMsg) message.getMsgContent();
        video.url = content.mUrl;
        video.thumbnailUrl = content.mThumbnailUrl;
        // Only the local thumbnail address is defaulted, with null becoming an empty string. The
        // remote URL, thumbnail URL, size and duration are copied unchanged.
        video.thumbnailLocalUrl = content.mThumbnailLocalUrl == null ? "" : content.mThumbnailLocalUrl;
        video.thumbnailWidth = content.mThumbnailWidth;
        video.thumbnailHeight = content.mThumbnailHeight;
        video.duration = content.mDuration;
        return video;
    }

    @Override
    public IMVideoMsg parseImMessage() {
        return new IMVideoMsg();
    }

    @Override
    public String getShowType() {
        return IMVideoMsg.SHOW_TYPE;
    }
}
