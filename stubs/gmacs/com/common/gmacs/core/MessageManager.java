// Stand-in for the maker's IM SDK (com.common.gmacs.core.MessageManager): one client's local message store:
// inserts local messages (numbered in order), updates, deletes and pages stored ones. Sending stores the message
// and, there being no IM server here, ends it as failed (ERROR_NOT_CONNECTED). Messages the connection hands over
// (deliverReceivedMessage; no server calls it here) are stored and passed to the receive listeners.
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

    public interface SendIMMsgListener {
        /** The message is stored (status MSG_SENDING) and about to go out. */
        void onPreSaveMessage(Message message);

        void onAfterSendIMMsg(int errorCode, String errorMessage, Message message);
    }

    public interface GetHistoryMsgCb {
        void done(int errorCode, String errorMessage, List<Message> messages);
    }

    public interface RecvMsgListener {
        void msgRecved(List<Message> messages);
    }

    private final List<RecvMsgListener> recvListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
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

    /**
     * Sends content from the logged-in user to toUser. The message is stored first (MSG_SENDING); with no server
     * to take it, it ends MSG_SEND_FAILED and the listener hears ERROR_NOT_CONNECTED.
     */
    public void sendIMMsg(IMMessage content, Message.MessageUserInfo toUser, String refer,
                          final SendIMMsgListener listener) {
        Message.MessageUserInfo self = Message.MessageUserInfo.createLoginUserInfo(client);
        final Message message = new Message(self, toUser, content, true);
        message.mMsgType = 1;
        message.mRefer = refer;
        message.mSendStatus = Message.MSG_SENDING;
        message.mIsRead = true;
        synchronized (this) {
            message.mLocalId = nextLocalId++;
            messages.add(message);
            talkMessages.add(message);
        }
        if (listener != null) {
            listener.onPreSaveMessage(message);
        }
        ClientManager.onMain(new Runnable() {
            @Override
            public void run() {
                message.mSendStatus = Message.MSG_SEND_FAILED;
                if (listener != null) {
                    listener.onAfterSendIMMsg(ClientManager.ERROR_NOT_CONNECTED, ClientManager.MESSAGE_NOT_CONNECTED,
                            message);
                }
            }
        });
    }

    /** Stores a message the connection received and hands it to the receive listeners. */
    public void deliverReceivedMessage(final Message message) {
        synchronized (this) {
            message.mLocalId = nextLocalId++;
            messages.add(message);
            talkMessages.add(message);
        }
        ClientManager.onMain(new Runnable() {
            @Override
            public void run() {
                List<Message> list = new ArrayList<>();
                list.add(message);
                for (RecvMsgListener listener : recvListeners) {
                    listener.msgRecved(list);
                }
            }
        });
    }

    public void registerRecvMsgListener(RecvMsgListener listener) {
        if (listener != null && !recvListeners.contains(listener)) {
            recvListeners.add(listener);
        }
    }

    public void unRegisterRecvMsgListener(RecvMsgListener listener) {
        recvListeners.remove(listener);
    }

    /**
     * Up to count messages of the talk with the other user, older than beginLocalId (all when it is -1), oldest
     * first.
     */
    public void getHistoryAsync(String otherId, int otherSource, long beginLocalId, int count,
                                final GetHistoryMsgCb cb) {
        final List<Message> page = new ArrayList<>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Message message = messages.get(i);
                Message.MessageUserInfo other = message.getTalkOtherUserInfo();
                if (other == null || other.mUserSource != otherSource || other.mUserId == null
                        || !other.mUserId.equals(otherId)) {
                    continue;
                }
                if (beginLocalId != -1 && message.mLocalId >= beginLocalId) {
                    continue;
                }
                page.add(0, message);
            }
        }
        if (cb != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    cb.done(0, null, page);
                }
            });
        }
    }

    /** Deletes the stored message with that local id. */
    public void deleteMsgByLocalIdAsync(long localId, final ClientManager.CallBack back) {
        boolean found = false;
        synchronized (this) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).mLocalId == localId) {
                    talkMessages.remove(messages.remove(i));
                    found = true;
                    break;
                }
            }
        }
        final boolean deleted = found;
        if (back != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    back.done(deleted ? 0 : ERROR_MESSAGE_NOT_FOUND, deleted ? null : "message not found");
                }
            });
        }
    }

    /** Sets the played status of the message msgId in the talk with the other user. */
    public synchronized void updatePlayState(String otherId, int otherSource, long msgId, int playState) {
        for (Message message : messages) {
            Message.MessageUserInfo other = message.getTalkOtherUserInfo();
            if (message.mMsgId == msgId && other != null && other.mUserSource == otherSource
                    && otherId != null && otherId.equals(other.mUserId)) {
                message.mPlayState = playState;
            }
        }
    }

    /** Marks the messages of the talk with the other user as read. */
    public synchronized void markTalkRead(String otherId, int otherSource) {
        for (Message message : messages) {
            Message.MessageUserInfo other = message.getTalkOtherUserInfo();
            if (other != null && other.mUserSource == otherSource && otherId != null && otherId.equals(other.mUserId)) {
                message.mIsRead = true;
            }
        }
    }

    /** Number of received messages not read yet. */
    public synchronized int getUnreadCount() {
        int count = 0;
        for (Message message : messages) {
            if (!message.isSentBySelf && !message.mIsRead) {
                count++;
            }
        }
        return count;
    }

    /** Messages that count for the recent talks, oldest first. */
    synchronized List<Message> talkMessages() {
        return new ArrayList<>(talkMessages);
    }
}
