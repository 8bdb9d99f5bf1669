package com.dortefen.imsg.logic.internal;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.notification.IMNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages of one source's client: sends, pages and deletes them, and takes the received ones:
 * each raises the IM notification, then goes to the registered pages.
 */
public class IMMessageHandle implements MessageManager.RecvMsgListener {

    private final String mSource;
    private final List<MessageManager.RecvMsgListener> mPageListeners = new CopyOnWriteArrayList<>();

    public IMMessageHandle(String source) {
        mSource = source;
        getWClient().getMessageManager().registerRecvMsgListener(this);
    }

    /** The client slot of the source, as IMClient maps it: "2" is 0, any other 1. */
    private WChatClient getWClient() {
        return WChatClient.at("2".equals(mSource) ? 0 : 1);
    }

    @Override
    public void msgRecved(List<Message> messages) {
        for (Message message : messages) {
            IMNotificationManager.showMsgNotification(mSource, message);
        }
        for (MessageManager.RecvMsgListener listener : mPageListeners) {
            listener.msgRecved(messages);
        }
    }

    public void registerRecvMsgListener(MessageManager.RecvMsgListener listener) {
        if (listener != null && !mPageListeners.contains(listener)) {
            mPageListeners.add(listener);
        }
    }

    public void unRegisterRecvMsgListener(MessageManager.RecvMsgListener listener) {
        mPageListeners.remove(listener);
    }

    public void sendIMMsg(IMMessage content, Message.MessageUserInfo toUser, String refer,
                          MessageManager.SendIMMsgListener listener) {
        getWClient().getMessageManager().sendIMMsg(content, toUser, refer, listener);
    }

    public void getHistoryAsync(String otherId, int otherSource, long beginLocalId, int count,
                                MessageManager.GetHistoryMsgCb cb) {
        getWClient().getMessageManager().getHistoryAsync(otherId, otherSource, beginLocalId, count, cb);
    }

    public void deleteMsgByLocalIdAsync(long localId, ClientManager.CallBack back) {
        getWClient().getMessageManager().deleteMsgByLocalIdAsync(localId, back);
    }

    public void updateMessage(Message message, ClientManager.CallBack back) {
        getWClient().getMessageManager().updateMessage(message, back);
    }

    /** Marks the talk with the user read. */
    /** Marks the voice or call record msgId of the talk with userId as played (playState 1). */
    public void updateRadioPlayedState(String userId, int userSource, long msgId, int playState) {
        getWClient().getMessageManager().updatePlayState(userId, userSource, msgId, playState);
    }

    public void ackTalkShow(String otherId, int otherSource) {
        getWClient().getMessageManager().markTalkRead(otherId, otherSource);
    }

    /**
     * The talk with the user (its mute state, last message); the event's talk is null when there is
     * none.
     */
    public void getCurrentTalk(final String userId, final int userSource, final ICallback<DetailTalkEvent> callback) {
        getWClient().getRecentTalkManager().getTalkByMsgTypeAndCountAsync(null, Integer.MAX_VALUE, 0,
                new RecentTalkManager.GetTalkByMsgTypeCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Talk> talks) {
                        Talk found = null;
                        if (talks != null) {
                            for (Talk talk : talks) {
                                if (talk.mTalkOtherUserSource == userSource && talk.mTalkOtherUserId != null
                                        && talk.mTalkOtherUserId.equals(userId)) {
                                    found = talk;
                                    break;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.callback(new DetailTalkEvent(found));
                        }
                    }
                });
    }

    /** Pages stop hearing received messages; the notifications go on. */
    public void destory() {
        mPageListeners.clear();
    }
}
