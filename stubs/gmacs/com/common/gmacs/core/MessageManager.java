// Stand-in for the maker's IM SDK (com.common.gmacs.core.MessageManager): one client's local message store:
// inserts local messages (numbered in order) and updates stored ones. Nothing is sent: there is no IM server here.
package com.common.gmacs.core;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

    public static final int ERROR_MESSAGE_NOT_FOUND = -2;

    public interface InsertLocalMessageCb {
        void done(int errorCode, String errorMessage, Message message);
    }

    private final WChatClient client;
    private final List<Message> messages = new ArrayList<>();
    private final List<Message> talkMessages = new ArrayList<>();
    private long nextLocalId = 1;

    MessageManager(WChatClient client) {
        this.client = client;
    }

    /**
     * Stores a message made on this device. It counts as sent by the logged-in user when fromUser is that user;
     * setLastMsg false keeps it out of the recent talks. judgeFull and setParseInfo need the server's store and
     * are not used.
     */
    public void insertLocalMessage(int msgType, Message.MessageUserInfo fromUser, Message.MessageUserInfo toUser,
                                   String url, IMMessage content, boolean judgeFull, boolean setLastMsg,
                                   boolean setParseInfo, final InsertLocalMessageCb cb) {
        boolean self = fromUser != null && client.isSelf(fromUser.mUserId, fromUser.mUserSource);
        final Message message = new Message(fromUser, toUser, content, self);
        message.mMsgType = msgType;
        message.mUrl = url;
        synchronized (this) {
            message.mLocalId = nextLocalId++;
            messages.add(message);
            if (setLastMsg) {
                talkMessages.add(message);
            }
        }
        if (cb != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    cb.done(0, null, message);
                }
            });
        }
    }

    /** Replaces the stored message with the same local id. */
    public void updateMessage(Message message, final ClientManager.CallBack back) {
        boolean found = false;
        synchronized (this) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).mLocalId == message.mLocalId) {
                    Message old = messages.set(i, message);
                    int t = talkMessages.indexOf(old);
                    if (t >= 0) {
                        talkMessages.set(t, message);
                    }
                    found = true;
                    break;
                }
            }
        }
        final boolean updated = found;
        if (back != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    if (updated) {
                        back.done(0, null);
                    } else {
                        back.done(ERROR_MESSAGE_NOT_FOUND, "message not found");
                    }
                }
            });
        }
    }

    /** Messages that count for the recent talks, oldest first. */
    synchronized List<Message> talkMessages() {
        return new ArrayList<>(talkMessages);
    }
}
