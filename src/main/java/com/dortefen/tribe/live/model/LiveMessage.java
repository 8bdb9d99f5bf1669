package com.dortefen.tribe.live.model;

import com.dortefen.tribe.base.entity.BaseType;
import com.wbvideo.pushrequest.api.WLMessage;

import org.json.JSONException;

/**
 * 评论区的一条消息：推流 SDK 的消息加上发送者扩展信息。
 */
public class LiveMessage implements BaseType {
    public WLMessage message;
    /**
     * Never null; empty when the message has no sender.
     */
    public LiveExtJsonBean extJson;

    /**
     * Throws JSONException when the sender's extra is not JSON.
     */
    public LiveMessage(WLMessage message) throws JSONException {
        this.message = message;
        this.extJson = LiveExtJsonBean.parse(message.sender == null ? null : message.sender.extra);
    }
}
