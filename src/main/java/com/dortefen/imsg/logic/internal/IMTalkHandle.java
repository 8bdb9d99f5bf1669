package com.dortefen.imsg.logic.internal;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgcenter.bean.MessageBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The talks of one source's client for the message center: each received message makes the talk
 * list go again to the registered callbacks.
 */
public class IMTalkHandle implements MessageManager.RecvMsgListener {

    /** the message center's type of an IM chat row */
    private static final String TYPE_IM_CHAT = "3";

    private final String mSource;
    private final List<ICallback<MessageBean>> mCallbacks = new CopyOnWriteArrayList<>();

    public IMTalkHandle(String source) {
        mSource = source;
        getWClient().getMessageManager().registerRecvMsgListener(this);
    }

    private WChatClient getWClient() {
        return WChatClient.at("2".equals(mSource) ? 0 : 1);
    }

    public void registerMessageCallback(ICallback<MessageBean> callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unRegisterMessageCallback(ICallback<MessageBean> callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void msgRecved(List<Message> messages) {
        getAllTalkAsync();
    }

    /** Hands the recent talks, newest first, as message center rows to the callbacks. */
    public void getAllTalkAsync() {
        getWClient().getRecentTalkManager().getTalkByMsgTypeAndCountAsync(null, Integer.MAX_VALUE, 0,
                new RecentTalkManager.GetTalkByMsgTypeCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Talk> talks) {
                        MessageBean bean = new MessageBean();
                        bean.state = errorCode == 0 ? MessageBean.MessageState.STATE_RIGHT
                                : MessageBean.MessageState.STATE_ERROR;
                        if (talks != null) {
                            for (Talk talk : talks) {
                                bean.mMsgs.add(toRow(talk));
                            }
                        }
                        bean.unreadMsgCount = getWClient().getMessageManager().getUnreadCount();
                        for (ICallback<MessageBean> callback : mCallbacks) {
                            callback.callback(bean);
                        }
                    }
                });
    }

    private MessageBean.Message toRow(Talk talk) {
        MessageBean.Message row = new MessageBean.Message();
        row.type = TYPE_IM_CHAT;
        row.friendId = talk.mTalkOtherUserId;
        row.mTalkOtherUserSource = talk.mTalkOtherUserSource;
        row.isSilent = talk.isSilent();
        final IMUserInfo[] info = new IMUserInfo[1];
        IMClient.getIMUserHandle(mSource).getUserInfo(talk.mTalkOtherUserId, talk.mTalkOtherUserSource,
                new ICallback<IMUserInfo>() {
                    @Override
                    public void callback(IMUserInfo userInfo) {
                        info[0] = userInfo;
                    }
                });
        row.title = info[0] != null && info[0].getShowName() != null ? info[0].getShowName() : talk.mTalkOtherUserId;
        if (info[0] != null) {
            row.imageUrl = info[0].avatar;
            row.gender = info[0].gender;
        }
        Message last = talk.mLastMessage;
        if (last != null) {
            row.subTitle = MessageHelper.showMessage(last);
            row.time_stamp = last.mMsgUpdateTime;
            row.lastMsgRefer = last.mRefer;
            row.showRed = !last.isSentBySelf && !last.mIsRead;
        }
        return row;
    }

    /** Number of unread received messages of this source. */
    public void getUnreadTotalCountAsync(ICallback<Integer> callback) {
        if (callback != null) {
            callback.callback(getWClient().getMessageManager().getUnreadCount());
        }
    }

    public void destory() {
        mCallbacks.clear();
    }
}
