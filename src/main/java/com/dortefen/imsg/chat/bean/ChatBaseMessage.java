/*
 * Base model for a chat-list message: it holds the fields every shown message shares, the SDK
 * message, the sender, receiver and partner user records, and optional refer info. Each subclass
 * passes its own fixed showType string to the constructor, so showType tells which card kind an
 * instance is. The refer getters read through getImReferInfo and return null when no refer info is
 * set. The partner getters fall back to null or -1 when parterInfo is missing.
 */
package com.dortefen.imsg.chat.bean;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgprotocol.IMReferInfo;

import javax.annotation.Nullable;

public class ChatBaseMessage {

    /**
     * 整个消息都会有的字段
     */
    @Nullable
    public Message message;
    public String showType;
    public String showSendTime;
    public long sendtime;
    public int playState;
    public String planText;
    public int state;
    public int readState;
    public String contentType;
    public long lastedMsgId;
    public String extra;
    public String extraInfo;
    public boolean was_me;
    public long linkedMsgId;//关联消息id
    public long msg_id;

    /**
     * 发送者，接收者，对方
     */
    @Nullable
    public IMUserInfo senderInfo;
    @Nullable
    public IMUserInfo receiverInfo;
    @Nullable
    public IMUserInfo parterInfo;

    /**
     * 消息发生时的参与ImReferInfo
     */
    @Nullable
    private IMReferInfo imReferInfo;

    /**
     * 表示这条消息是否已接收和显示过
     */
    public boolean isShowed;


    /**
     * showType is the only value set here; every other field keeps its Java default (null, 0 or
     * false) until a parser fills it.
     */
    public ChatBaseMessage(String showType) {
        this.showType = showType;
    }

    public String getInfoId() {
        if (getImReferInfo() != null) {
            return getImReferInfo().getInfoId();
        }
        return null;
    }

    public String getRootCateId() {
        if (getImReferInfo() != null) {
            return getImReferInfo().getrootCateId();
        }
        return null;
    }

    public String getCateId() {
        if (getImReferInfo() != null) {
            return getImReferInfo().getCateId();
        }
        return null;
    }

    public String getScene() {
        if (getImReferInfo() != null) {
            return getImReferInfo().getScene();
        }
        return null;
    }

    public String getRole() {
        if (getImReferInfo() != null) {
            return getImReferInfo().getRole();
        }
        return null;
    }


    public String getRecomlog() {
        if (getImReferInfo() != null) {
            return getImReferInfo().recomlog;
        }
        return null;
    }

    @Nullable
    public IMReferInfo getImReferInfo() {
        return imReferInfo;
    }

    public void setImReferInfo(@Nullable IMReferInfo imReferInfo) {
        this.imReferInfo = imReferInfo;
    }

    public String getParterId() {
        return parterInfo != null ? parterInfo.userid : null;
    }

    /**
     * Returns -1 when no partner record is set; otherwise it returns the partner's userSource as
     * stored.
     */
    public int getParterSource() {
        return parterInfo != null ? parterInfo.userSource : -1;
    }

    public String getTransferInfo() {
        if (getImReferInfo() != null) {
            return getImReferInfo().transfer_info;
        }
        return null;
    }
}
