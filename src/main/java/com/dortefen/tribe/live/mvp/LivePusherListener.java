/*
 * Receives callbacks from the live-room message session and turns them into updates on the shared
 * LiveSurfacePresenter and its view. onMessageReceived sorts each incoming message by its numeric
 * type. Control types (like count, announcement, comment bans, feature switches, advert, red
 * packet, rollback, shelf refresh) are applied at once and dropped. Welcome and chat-style
 * messages are gathered, filtered by canShowMsg and appended in one batch, which may then insert a
 * follow-guide message. onRoomInfoReceived keeps the presenter's mJoinList in step with join and
 * exit lists. onSessionStatusChanged tracks the connection, either rejoining the room or starting
 * a reconnect loop.
 */
package com.dortefen.tribe.live.mvp;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.wbvideo.pushrequest.api.MessageList;
import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.UserInfo;
import com.wbvideo.pushrequest.api.WLMessage;
import com.wbvideo.pushrequest.api.WLiveRequestKit;
import com.dortefen.tribe.live.fragment.LiveSurfaceFragment;
import com.dortefen.tribe.live.model.LiveCommentBean;
import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.live.model.LivePlayerBean;
import com.dortefen.tribe.live.model.LivePushRedPacketBean;
import com.dortefen.tribe.live.model.LivePushSwitchBean;
import com.dortefen.tribe.live.model.LiveRoomAnnoucementBean;
import com.dortefen.tribe.live.model.LiveRoomInfoBean;
import com.dortefen.tribe.live.model.LiveShelfIconBean;
import com.dortefen.tribe.live.model.LiveSingleCommentBean;
import com.dortefen.tribe.live.parser.LiveAdvertParser;
import com.dortefen.tribe.live.parser.LiveShelfIconRefreshParser;
import com.dortefen.tribe.live.utils.OtherUserJoinDispatcher;
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.imsg.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds almost no state of its own: apart from the follow-guide counter, every flag, list and view
 * it touches lives on the presenter passed in.
 */
public class LivePusherListener implements WLiveRequestKit.MessageSessionListener {

    /**
     * Shared with the presenter, which owns mJoinList, the switch fields and mView; handlers here
     * read and write those fields directly.
     */
    private LiveSurfacePresenter liveSurfacePresenter;
    //已经显示关注数据列表的次数
    private int mSubscribeLocationTimes = 0;

    /**
     * Package-private, so only code in the mvp package can create the listener and bind it to a
     * presenter.
     */
    LivePusherListener(LiveSurfacePresenter liveSurfacePresenter) {
        this.liveSurfacePresenter = liveSurfacePresenter;
    }

    @Override
    public void onMessageReceived(MessageList list) {
        // A null or empty batch returns before addMessageWithPush, so no comment append and no
        // follow-guide check happen for it.
        if (list == null || list.getWLMessageList() == null || list.getWLMessageList().isEmpty()) {
            return;
        }
        // Collects the messages that fall through every type branch, plus the user's own welcome,
        // for one append after the loop.
        ArrayList<LiveMessage> messageList = new ArrayList<>();
        for (WLMessage wlmsg : list.getWLMessageList()) {
            if (wlmsg == null) {
                //收到空消息
                continue;
            }
            // The try wraps each message separately, so a JSONException thrown while building or
            // parsing one message only logs and skips that message; the rest of the batch is still
            // handled.
            try {
                LOGGER.d("[live]", "onMessageReceived ," + "messageType=" + wlmsg.messageType
                        + ",messageContent=" + wlmsg.getMessageContent());
                // Types 5 and 4 are handled before any LiveMessage is built; type 4 is dropped
                // without any action.
                if (wlmsg.messageType == 5) { //点赞数
                    notifyLikeNumChanged(wlmsg.messageContent);
                    continue;
                } else if (wlmsg.messageType == 4) {
                    continue;
                }
                // Built before the remaining type checks because the welcome branch and the
                // default path both need the wrapped message.
                LiveMessage message = new LiveMessage(wlmsg);
                if (wlmsg.messageType == 10001) { //公告
                    asyncRoomAnnoucement(LiveRoomAnnoucementBean.parse(wlmsg.getMessageContent()));
                    continue;
                } else if (wlmsg.messageType == 10002) { //禁止评论
                    setCommentProhibit(wlmsg.getMessageContent());
                    continue;
                } else if (wlmsg.messageType == 10008) { //禁止单个评论
                    setSingleCommentProhibit(wlmsg.getMessageContent());
                    continue;
                } else if (wlmsg.messageType == 10003) { //直播开关
                    setLiveSwitch(wlmsg.getMessageContent());
                    continue;
                } else if (wlmsg.messageType == 3) { //欢迎
                    // Long names are cut to seven characters plus an ellipsis, e.g. a 10-character
                    // name "abcdefghij" becomes "abcdefg...".
                    if (message.extJson.userName.length() > 7) {
                        message.extJson.userName = message.extJson.userName.substring(0, 7) + "...";
                    }
                    // Welcomes only show when the player bean has a welcome config; otherwise they
                    // are dropped. Other users' welcomes go to the dispatcher queue, and the
                    // user's own welcome joins the batch. A display log is written in both cases.
                    if (liveSurfacePresenter.mPlayerBean != null) {
                        LivePlayerBean.LiveComment liveComment = liveSurfacePresenter.mPlayerBean.liveComment;
                        if (liveComment != null && liveComment.welcome != null) {
                            String uid = LoginPreferenceUtils.getUserId();
                            if (!wlmsg.sender.id.equals(uid)) {
                                //加入欢迎列表
                                OtherUserJoinDispatcher.INSTANCE.enqueueOtherUser(message);
                            } else {
                                messageList.add(message);
                            }
                            ActionLogUtils.writeActionLog(liveSurfacePresenter.mActivity, liveSurfacePresenter.getPageType(),
                                    "display", "-",
                                    liveSurfacePresenter.createActionLog(
                                            "bl_event_type", "welcome",
                                            "bl_channelid", liveSurfacePresenter.mRoomChannelId,
                                            "bl_uidbeclick", liveSurfacePresenter.mLiveUserId
                                    )
                            );
                        }
                    }
                    continue;
                } else if (wlmsg.messageType == 10005) { //运营广告位
                    // The parsed advert is stored on the detail bean before setupLiveAdvert
                    // re-renders it; without a detail bean the advert is only logged.
                    if (liveSurfacePresenter.mLiveDetailBean != null) {
                        liveSurfacePresenter.mLiveDetailBean.setAdvert(new LiveAdvertParser().parse(wlmsg.getMessageContent()));
                        liveSurfacePresenter.setupLiveAdvert();
                    }
                    Collector.write("[live]", LiveSurfaceFragment.class, "onMessageReceived: 接收到运营广告位数据 - " + wlmsg.getMessageContent());
                    continue;
                } else if (wlmsg.messageType == 10007) { //观众的红包
                    setRedPacket(wlmsg.getMessageContent());
                    continue;
                } else if (wlmsg.messageType == 1001) { //回滚弹幕多数据
                    // Rollback content goes straight to the presenter and never enters the comment
                    // batch.
                    if (liveSurfacePresenter != null) {
                        liveSurfacePresenter.rollbackComment(wlmsg.messageContent);
                    }
                    continue;
                } else if (wlmsg.messageType == 10009) { //直播购物架刷新

                    // A refreshed shelf replaces the presenter's shelf data via
                    // asyncLiveGoodsShelf; nothing is appended to the comments.
                    asyncLiveGoodsShelf(new LiveShelfIconRefreshParser().parse(wlmsg.getMessageContent()));
                    continue;
                }
                // Any type not matched above, including 2, 100005, 100006 and unknown types, is
                // queued here; canShowMsg decides later which of them are shown.
                messageList.add(message);
            } catch (JSONException e) {
                LOGGER.e("onMessageReceived catch exception: ", e.getMessage());
                Collector.write("[live]", LiveSurfaceFragment.class, e, "onMessageReceived catch exception");
            }
        }

        // Appended once after the loop so the view gets a single update per batch.
        addMessageWithPush(messageList);
    }

    private void asyncLiveGoodsShelf(LiveShelfIconBean liveShelfIconBean) {
        // A null or empty list hides the shelf icon. Otherwise the bean is stored, and the shelf
        // is either initialised (icon not yet visible) or only refreshed (already visible).
        if (liveShelfIconBean.getList() == null || liveShelfIconBean.getList().size() == 0) {
            liveSurfacePresenter.mView.hideShelf(false);//隐藏图标
        } else {
            liveSurfacePresenter.setLiveShelfIconBean(liveShelfIconBean);
            if (liveSurfacePresenter.mView.getShelfIconVisibility() != View.VISIBLE) {
                liveSurfacePresenter.mView.initShelfVisibilityAndData(liveShelfIconBean, liveSurfacePresenter.mIsLivePusher);
            } else {
                liveSurfacePresenter.mView.refreshShelfData(liveShelfIconBean, liveSurfacePresenter.mIsLivePusher);
            }
        }
    }

    /**
     * 红包相关
     */
    private void setRedPacket(String s) {
        // Empty content is ignored; anything else is parsed and handed to the presenter's dialog.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        LivePushRedPacketBean livePushRedPacketBean = LivePushRedPacketBean.parse(s);
        liveSurfacePresenter.showRedPacketDialog(livePushRedPacketBean);

    }

    /**
     * 房间信息回调
     *
     * @param roomInfo 推流的房间信息
     */
    @Override
    @UiThread
    public void onRoomInfoReceived(RoomInfo roomInfo) {
        // A null room info is logged and ignored, leaving the watcher count and join list
        // unchanged.
        if (roomInfo == null) {
            Collector.write("[live]", LiveSurfaceFragment.class, "onRoomInfoReceived: roomInfo is null");
            return;
        }
        LOGGER.d("onRoomInfoReceived roomInfo.status:" + roomInfo.getStatus() + "，" +
                "roomInfo.beginTimeInMS:" + roomInfo.getBeginTimeInMS() + "，roomInfo:" + roomInfo + ", mRoomChannelId: " + liveSurfacePresenter.mRoomChannelId);

        Collector.write("[live]", LiveSurfaceFragment.class, "onRoomInfoReceived: mRoomChannelId=", liveSurfacePresenter.mRoomChannelId, ", roomInfo.status=", roomInfo.getStatus(), ", roomInfo=", roomInfo);
        // For a closed room the presenter is notified and the method stops, so no start time,
        // watcher count or join-list update is applied.
        if (isRoomClosed(roomInfo)) {
            return;
        }
        if (liveSurfacePresenter.mEndTimeListener != null) {
            liveSurfacePresenter.mEndTimeListener.setStartTime(roomInfo.getBeginTimeInMS());
        }
        liveSurfacePresenter.displayWatcherNum(roomInfo);
        // Walks the join list from last to first and inserts each user at index 0, so the batch
        // ends up at the front in its original order: [A,B,C] is processed C, B, A and gives
        // [A,B,C,...older]. The streamer's own id is skipped.
        if (roomInfo.getJoinUserList() != null) {
            for (int i = roomInfo.getJoinUserList().size() - 1; i >= 0; i--) {
                UserInfo joinInfo = roomInfo.getJoinUserList().get(i);
                try {
                    if (!liveSurfacePresenter.mLiveUserId.equals(joinInfo.getId())) {
                        if (liveSurfacePresenter.mJoinList.size() > 0) {
                            int removeIndex = -1;
                            // Finds the first entry with the same id so a rejoining user is
                            // removed before being re-added at the front, keeping one entry per
                            // user.
                            for (int j = 0, size = liveSurfacePresenter.mJoinList.size(); j < size; j++) {
                                LiveRoomInfoBean liveRoomInfoBean = liveSurfacePresenter.mJoinList.get(j);
                                if (liveRoomInfoBean.info.getId().equals(joinInfo.getId())) {
                                    removeIndex = j;
                                    break;
                                }
                            }
                            ArrayList<LiveRoomInfoBean> twiceJoin = liveSurfacePresenter.mJoinList;
                            // The bounds check also covers removeIndex staying -1 when the user
                            // was not already listed.
                            if (removeIndex >= 0 && removeIndex < twiceJoin.size()) {
                                twiceJoin.remove(removeIndex);
                            }
                        }
                        liveSurfacePresenter.mJoinList.add(0, new LiveRoomInfoBean(joinInfo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Removes the first entry matching each exit user; one removal is enough because joins
        // above keep at most one entry per id.
        if (roomInfo.getExitUserList() != null && liveSurfacePresenter.mJoinList.size() > 0) {
            for (UserInfo exitUser : roomInfo.getExitUserList()) {
                for (Iterator it = liveSurfacePresenter.mJoinList.iterator(); it.hasNext(); ) {
                    LiveRoomInfoBean infoBean = (LiveRoomInfoBean) it.next();
                    if (infoBean.info.getId().equals(exitUser.getId())) {
                        it.remove();
                        break;
                    }
                }
            }
        }

        // Trimming runs before displayOnlineUsers so the view only shows the limited list.
        liveSurfacePresenter.limitJoinListSize();
        liveSurfacePresenter.displayOnlineUsers();
    }

    /**
     * socket 连接状态变化的回调
     *
     * @param status 回调的状态，1 为已连接，3 为已关闭
     */
    @WorkerThread
    @Override
    public void onSessionStatusChanged(int status) {
        LOGGER.d("onSessionStatusChanged: status=" + status);
        Collector.write("[live]", LiveSurfaceFragment.class, "onSessionStatusChanged: status=", status);
        // Status 1 sets the flag on the calling worker thread. The join-list reset, joinRoom and
        // history fetch are posted to the UI thread, and clearing comes first so entries from
        // before the reconnect do not remain.
        if (status == 1) {
            liveSurfacePresenter.mIsSocketConnected = true;
            // socket 连接成功后，才能请求数据
            ThreadUtils.runOnUIThread(() -> {
                liveSurfacePresenter.mJoinList.clear();
                liveSurfacePresenter.joinRoom();
                liveSurfacePresenter.fetchHistoryMessageList();
            });
        } else if (status == 3) {
            liveSurfacePresenter.mIsSocketConnected = false;
            liveSurfacePresenter.retryConnectSocketLoop();
        }
    }

    /**
     * 直播间是否已关闭，关闭时通知关闭直播间
     */
    private boolean isRoomClosed(@NonNull RoomInfo roomInfo) {
        // Either signal counts as closed: result code 2, or a status string exactly equal to
        // "CLOSE".
        if (roomInfo.getCode() == 2 || "CLOSE".equals(roomInfo.getStatus())) {
            Collector.write("[live]", LiveSurfaceFragment.class, "is room closed, roomInfo=", roomInfo);
            liveSurfacePresenter.notifyLiveRoomClosed();
            return true;
        }
        return false;

    }

    /**
     * 展示公告
     */
    private void asyncRoomAnnoucement(LiveRoomAnnoucementBean roomAnnoucementBean) {
        if (roomAnnoucementBean == null) {
            return;
        }
        // A null bean is ignored; otherwise the show time and content go straight to the view.
        liveSurfacePresenter.mView.setAnnoumentView(roomAnnoucementBean.showTime, roomAnnoucementBean.content);
    }

    /**
     * 禁止单个评论
     */
    private void setSingleCommentProhibit(String messageContent) {
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        LiveSingleCommentBean singleCommentBean = LiveSingleCommentBean.parse(messageContent);
        // An empty uid list means the message targets nobody, so nothing changes.
        if (singleCommentBean.uidList.size() == 0) {
            return;
        }
        LOGGER.d("[live]", "request single live push result, comment=" + liveSurfacePresenter.mCommentSwitch);

        String loginId = LoginPreferenceUtils.getUserId();

        // Applies only if the logged-in user is in the list and is not the streamer; comment value
        // 0 shows the input, any other value hides it, and the loop stops at the first match.
        for (int i = 0; i < singleCommentBean.uidList.size(); i++) {
            if (loginId.equals(singleCommentBean.uidList.get(i)) && !liveSurfacePresenter.mIsLivePusher) {
                if (singleCommentBean.comment == 0) {
                    liveSurfacePresenter.mView.setCommentVisibility(View.VISIBLE);
                } else {
                    liveSurfacePresenter.mView.setCommentVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * 禁止评论
     */
    private void setCommentProhibit(final String messageContent) {

        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        LiveCommentBean livePushCommentBean = LiveCommentBean.parse(messageContent);
        if (livePushCommentBean == null) {
            return;
        }
        // Stored before the view update because canShowMsg reads mCommentSwitch to filter later
        // chat batches. Value 0 shows the input for viewers and hides it for the streamer; 1 hides
        // it for everyone; other values are stored but leave the view unchanged.
        liveSurfacePresenter.mCommentSwitch = livePushCommentBean.comment;
        LOGGER.d("[live]", "request live push result, comment=" + liveSurfacePresenter.mCommentSwitch);
        if (liveSurfacePresenter.mCommentSwitch == 0) {
            // 关闭禁止聊天，且不是主播
            if (!liveSurfacePresenter.mIsLivePusher) {
                liveSurfacePresenter.mView.setCommentVisibility(View.VISIBLE);
            } else {
                liveSurfacePresenter.mView.setCommentVisibility(View.GONE);
                liveSurfacePresenter.mView.hideCommentAlready();
            }
        } else if (liveSurfacePresenter.mCommentSwitch == 1) {
            liveSurfacePresenter.mView.setCommentVisibility(View.GONE);
            liveSurfacePresenter.mView.hideCommentAlready();
        }
    }

    /**
     * 设置点赞，礼物和分享
     */
    private void setLiveSwitch(String messageContent) {
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        LivePushSwitchBean livePushSwitchBean = LivePushSwitchBean.parse(messageContent);
        if (livePushSwitchBean == null) {
            return;
        }
        // All three switches are stored first. Then, for each, 0 shows the control and 1 hides it,
        // and any other value leaves it untouched; showing share also writes a share action log
        // each time.
        liveSurfacePresenter.mShareSwitch = livePushSwitchBean.share;
        liveSurfacePresenter.mGiftSwitch = livePushSwitchBean.gift;
        liveSurfacePresenter.mPraiseSwitch = livePushSwitchBean.praise;
        LOGGER.d("[live]", "request live push result, share=" + liveSurfacePresenter.mShareSwitch
                + ",gift=" + liveSurfacePresenter.mGiftSwitch
                + ",praise=" + liveSurfacePresenter.mPraiseSwitch);
        if (liveSurfacePresenter.mShareSwitch == 0) {
            liveSurfacePresenter.mView.setShareVisibility(View.VISIBLE);
            liveSurfacePresenter.writeShareActionLog();
        } else if (liveSurfacePresenter.mShareSwitch == 1) {
            liveSurfacePresenter.mView.setShareVisibility(View.GONE);
        }
        if (liveSurfacePresenter.mGiftSwitch == 0) {
            liveSurfacePresenter.mView.setGiftVisibility(View.VISIBLE);
        } else if (liveSurfacePresenter.mGiftSwitch == 1) {
            liveSurfacePresenter.mView.setGiftVisibility(View.GONE);
        }
        if (liveSurfacePresenter.mPraiseSwitch == 0) {
            liveSurfacePresenter.mView.setPraiseVisibility(View.VISIBLE);
        } else if (liveSurfacePresenter.mPraiseSwitch == 1) {
            liveSurfacePresenter.mView.setPraiseVisibility(View.GONE);
        }
    }

    private void addMessageWithPush(ArrayList<LiveMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        // Keeps only messages that canShowMsg accepts; a comment message (type 2) also triggers
        // the comment-text log while mIsCommentTextShow is still false.
        List<LiveMessage> newList = new ArrayList<>();
        LiveMessage tempMesssage;
        for (int i = 0, size = messageList.size(); i < size; i++) {
            tempMesssage = messageList.get(i);
            if (canShowMsg(tempMesssage)) {
                newList.add(tempMesssage);
                // 2 为评论消息
                if (!liveSurfacePresenter.mIsCommentTextShow && 2 == tempMesssage.message.messageType) {
                    liveSurfacePresenter.showCommentTextActionLog(tempMesssage.message.messageID);
                }
            }
        }
        if (newList.size() == 0) {
            return;
        }
        // Nothing is appended when the filter removed every message, because of the early return
        // above.
        liveSurfacePresenter.appendLiveComment(newList);

        // Runs after the append so the comment list size that mockPushMessage checks already
        // includes this batch; it only applies when the user does not follow the anchor and
        // mDisplayFollow is "1".
        if (!liveSurfacePresenter.mHasFollowAnchor && "1".equals(liveSurfacePresenter.mDisplayFollow)) {
            mockPushMessage();
        }
    }

    private boolean canShowMsg(LiveMessage tempMesssage) {

        // Type 2 shows unless the comment switch is 1. When it is 1, type 2 shows only if the
        // sender's extra JSON has userType equal to the literal below, or if that JSON fails to
        // parse. Type 3 and 100005 always show; 100006 shows unless the switch is 1. Every other
        // type returns false and is dropped.
        boolean showChat = false;
        boolean showWelcome = false;
        boolean showSubscribeGuide = false;
        boolean showOthers = false;

        if (2 == tempMesssage.message.messageType) {
            if (liveSurfacePresenter.mCommentSwitch != 1) {
                showChat = true;
            } else {
                try {
                    JSONObject sendJson = new JSONObject(tempMesssage.message.sender.extra);
                    String extra = sendJson.optString("userType", "");
                    if (!TextUtils.isEmpty(extra) && extra.equals("majiahao")) {
                        showChat = true;
                    }
                } catch (Exception e) {
                    showChat = true;
                    LOGGER.d("canShowMsg", "show-error", e);
                }
            }

        }
        if (3 == tempMesssage.message.messageType) {
            showWelcome = true;
        }
        if (100005 == tempMesssage.message.messageType) {
            showSubscribeGuide = true;
        }
        if (100006 == tempMesssage.message.messageType) {
            if (liveSurfacePresenter.mCommentSwitch != 1) {
                showOthers = true;
            }
        }

        return showChat || showWelcome || showSubscribeGuide || showOthers;
    }


    /**
     * 点赞数更新的回调
     */
    private void notifyLikeNumChanged(String content) {
        LOGGER.d("[live]", "live accept socket message: content=" + content);
        // Content that is not an integer counts as 0; the count is shown unless the praise switch
        // is 1.
        int likenum = 0;
        try {
            likenum = Integer.parseInt(content);
        } catch (Exception e) {
            // 内容不是数字时按 0 处理
        }

        if (liveSurfacePresenter.mPraiseSwitch != 1) {
            liveSurfacePresenter.mView.setupLikeNum(likenum);
        }
    }

    /**
     * 在评论列表中插入关注引导消息
     */
    private void mockPushMessage() {
        // The guide is inserted when the number of comments added since the initial list is in
        // mSubscribeLocationList. For example, 25 comments with mCommentInitList 20 gives offset
        // 5; if 5 is listed and fewer than showTimes guides were shown, one is appended. An offset
        // a multi-message batch jumps past is never matched.
        if (liveSurfacePresenter.mSubscribeLocationList != null && liveSurfacePresenter.mSubscribeLocationList.size() != 0) {
            LivePlayerBean.LiveComment liveComment = liveSurfacePresenter.mPlayerBean.liveComment;
            LOGGER.d("LiveSurfacePresenter", "showSubscribeGuideList - " + "mView.getCommentList().size() = " + liveSurfacePresenter.mView.getCommentList().size()
                    + ",mCommentInitList =" + liveSurfacePresenter.mCommentInitList
                    + ", showTimes" + liveComment.subscribeGuide.showTimes);
            if (liveSurfacePresenter.mSubscribeLocationList.contains(liveSurfacePresenter.mView.getCommentList().size() - liveSurfacePresenter.mCommentInitList)) {
                if (mSubscribeLocationTimes < liveComment.subscribeGuide.showTimes) {
                    try {
                        // The guide text is a random entry of subscribeList. Its sender carries
                        // the thumbnail URL in its extra JSON and the current time in milliseconds
                        // as a string, and the message type 100005 matches the guide type
                        // canShowMsg accepts.
                        final Random random = new Random();
                        ArrayList<LiveMessage> messageList = new ArrayList<>();
                        JSONObject extra = new JSONObject();
                        extra.put("thumbnailImgUrl", liveSurfacePresenter.mPlayerBean.displayInfo.thumbnailImgUrl);
                        UserInfo userInfo = new UserInfo(liveSurfacePresenter.mBiz,
                                extra.toString(),
                                liveSurfacePresenter.getUserId(),
                                "" + System.currentTimeMillis(),
                                liveSurfacePresenter.mSource);
                        WLMessage liveMessage = new WLMessage(100005, "",
                                liveComment.subscribeGuide.subscribeList.get(random.nextInt(liveComment.subscribeGuide.subscribeList.size())), userInfo,
                                new UserInfo(null, null, null, null, 0));
                        messageList.add(new LiveMessage(liveMessage));
                        // Appended directly, not through addMessageWithPush, so the guide skips
                        // canShowMsg and cannot trigger another follow-guide check.
                        liveSurfacePresenter.appendLiveComment(messageList);
                        // The counter only grows after a successful append; any exception above is
                        // logged and leaves the count unchanged, so a failed insert does not use
                        // up one of the showTimes slots.
                        mSubscribeLocationTimes++;
                        ActionLogUtils.writeActionLog(liveSurfacePresenter.mActivity, liveSurfacePresenter.getPageType(),
                                "display", "-",
                                liveSurfacePresenter.createActionLog("bl_event_type", "follow",
                                        "bl_disptype", "btn",
                                        "bl_channelid", liveSurfacePresenter.mRoomChannelId,
                                        "bl_uidbeclick", liveSurfacePresenter.mLiveUserId,
                                        "bl_clickzone", "bottom"
                                )
                        );
                    } catch (Exception e) {
                        LOGGER.d("LiveSurfacePresenter", "insert-error", e);
                    }
                }

            }

        }
    }

}
