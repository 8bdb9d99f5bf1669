// Stand-in for the maker's IM SDK (com.common.gmacs.parse.message.Message): one chat message as stored: its id,
// sender and receiver, time, whether it was sent by the logged-in user, its send status and its content.
package com.common.gmacs.parse.message;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;

public class Message {

    public static final int MSG_SENT = 0;
    public static final int MSG_SENDING = 1;
    public static final int MSG_SEND_FAILED = 2;

    /** A user of the IM: id and the user source (which system the id belongs to). */
    public static class MessageUserInfo {

        public String mUserId;
        public int mUserSource;

        public MessageUserInfo() {
        }

        public MessageUserInfo(String userId, int userSource) {
            mUserId = userId;
            mUserSource = userSource;
        }

        /** The user logged in on the client (id null while nobody is). */
        public static MessageUserInfo createLoginUserInfo(WChatClient client) {
            return new MessageUserInfo(client.getUserId(), client.getUserSource());
        }
    }

    public long mLocalId;
    public long mMsgId;
    public int mMsgType;
    /** The kind of talk the message belongs to (set by the sender's side; 0 for a plain one-to-one talk). */
    public int mTalkType;
    public long mMsgUpdateTime;
    public String mUrl;
    /** Where the message was sent from (post, categories, scene, role), as the sender's JSON text. */
    public String mRefer;
    public boolean isSentBySelf;
    /** Send status of a message sent by the user: MSG_SENDING, then MSG_SENT or MSG_SEND_FAILED. */
    public int mSendStatus = MSG_SENT;
    /** Read status: whether the user has seen the message. */
    public boolean mIsRead;
    /** Played status of a voice or call record: 0 not yet opened, 1 opened. */
    public int mPlayState;
    public MessageUserInfo mSenderInfo;
    public MessageUserInfo mReceiverInfo;
    private IMMessage mMsgContent;

    public Message() {
    }

    public Message(MessageUserInfo sender, MessageUserInfo receiver, IMMessage content, boolean sentBySelf) {
        mSenderInfo = sender;
        mReceiverInfo = receiver;
        mMsgContent = content;
        isSentBySelf = sentBySelf;
        mMsgUpdateTime = System.currentTimeMillis();
    }

    public IMMessage getMsgContent() {
        return mMsgContent;
    }

    /** The other party of the talk this message belongs to: the receiver of a sent message, else the sender. */
    public MessageUserInfo getTalkOtherUserInfo() {
        return isSentBySelf ? mReceiverInfo : mSenderInfo;
    }
}
