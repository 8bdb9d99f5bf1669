/*
 * Wraps one per-source chat client. Each IMClient holds its own user, talk, message and call
 * handles, all built from the same source string, and forwards its instance calls to the
 * WChatClient slot chosen by getSource. Static accessors look the client up through
 * IMClientManager and default to source "2" when none is given, so startIM and stopIM reach only
 * that client's handles, apart from the batch logout. The constructor registers a connection
 * listener on the client's own slot. Only the source-"2" client turns status changes into log
 * lines, a kick-off call and a token flag update.
 */
package com.dortefen.imsg.im;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.command.EventCommand;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.logic.internal.IMCallHandle;
import com.dortefen.imsg.logic.internal.IMMessageHandle;
import com.dortefen.imsg.logic.internal.IMTalkHandle;
import com.dortefen.imsg.logic.internal.IMUserHandle;
import com.dortefen.imsg.logic.weakable.WeakableMessageInsertListener;

public class IMClient {
    private IMUserHandle mUserHandle;
    private IMTalkHandle mTalkHandle;
    private IMMessageHandle mMessageHandle;
    private IMCallHandle mCallHandle;
    /**
     * Source string this client was created with; getSource maps it to a WChatClient index, and
     * getUserSource returns it unchanged.
     */
    private String mSource;

    public IMClient(String source) {
        mSource = source;
        mUserHandle = new IMUserHandle(mSource);
        mTalkHandle = new IMTalkHandle(mSource);
        mMessageHandle = new IMMessageHandle(mSource);
        mCallHandle = new IMCallHandle(mSource);
        // Both clients register this listener, but the status branch acts for source "2" only. The
        // token callback runs for either source and updates this instance's own user handle.
        regConnectListener(new ClientManager.ConnectListener() {
            @Override
            public void connectStatusChanged(int state) {
                if ("2".equals(mSource)) {
                    onStatusChanged(state);
                }
            }

            @Override
            public void connectionTokenInvalid(String s) {
                // Passes false here, while onStatusChanged passes true once the connection reaches
                // state 3, so the two paths flip the same flag on the user handle.
                mUserHandle.setTokenInvalid(false);
                LOGGER.d("im_wuba", "58登录状态失效, 请重新登录! 具体错误信息信息为：" + s);
            }
        });
    }

    /**
     * Maps a raw connection state to a log line: 0 disconnected, 1 waiting, 2 connecting, 3
     * connected, 4 logged in elsewhere; any other value keeps the default unknown text. The method
     * is static, so state 3 updates the source-"2" user handle fetched through the manager, not a
     * captured instance.
     */
    private static void onStatusChanged(int status) {
        String msg = "未知状态";

        if (4 == status) {
            msg = "账号在别处登录, 您已被踢下线!";
            // State 4 hands control to KickOffManager.dealKickOff before the status is logged.
            KickOffManager.dealKickOff();
        } else if (0 == status) {
            msg = "IM长连接状态为：已经断开";
        } else if (2 == status) {
            msg = "IM长连接状态为：正在连接...";
        } else if (3 == status) {
            msg = "IM长连接状态为：已经连接";
            getIMUserHandle().setTokenInvalid(true);
        } else if (1 == status) {
            msg = "IM长连接状态为：等待连接";
        }

        LOGGER.d("im_wuba", msg + "->" + status);
    }

    /**
     * The no-argument accessors for the user, talk, message and call handles all resolve to the
     * client for source "2".
     */
    public static IMUserHandle getIMUserHandle() {
        return getIMUserHandle("2");
    }

    /**
     * Any source other than "2", including null, resolves to the second client, because
     * IMClientManager.getClient tests only for "2".
     */
    public static IMUserHandle getIMUserHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getUserHandle();
    }

    public IMUserHandle getUserHandle() {
        return mUserHandle;
    }

    public static IMTalkHandle getIMTalkHandle() {
        return getIMTalkHandle("2");
    }

    public static IMTalkHandle getIMTalkHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getTalkHandle();
    }

    public IMTalkHandle getTalkHandle() {
        return mTalkHandle;
    }

    public static IMMessageHandle getIMMessageHandle() {
        return getIMMessageHandle("2");
    }

    public static IMMessageHandle getIMMessageHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getMessageHandle();
    }

    public IMMessageHandle getMessageHandle() {
        return mMessageHandle;
    }

    public static IMCallHandle getIMCallHandle() {
        return getIMCallHandle("2");
    }

    public static IMCallHandle getIMCallHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getCallHandle();
    }

    public IMCallHandle getCallHandle() {
        return mCallHandle;
    }

    /**
     * Credentials go only to the call handle of the source-"2" client.
     */
    public static void startIM(String userId, String token, String nickName, String userSource) {
        getIMCallHandle().init(userId, token, nickName, userSource);
    }

    public static void stopIM() {
        // Logs out every WChatClient in one batch first, then tears down the source-"2" talk,
        // message and call handles; the user handle is not destroyed.
        WChatClient.logoutBatch(WChatClient.getClients());
        getIMTalkHandle().destory();
        getIMMessageHandle().destory();
        getIMCallHandle().destory();
    }

    /**
     * Every instance method from here on targets WChatClient.at(getSource()), so each call reaches
     * the slot for this client's source.
     */
    public Message.MessageUserInfo createLoginUserInfo() {
        return Message.MessageUserInfo.createLoginUserInfo(WChatClient.at(getSource()));
    }

    public boolean isLoggedIn() {
        return WChatClient.at(getSource()).isLoggedIn();
    }

    public int getConnectionStatus() {
        return WChatClient.at(getSource()).getClientManager().getConnectionStatus();
    }

    public WChatClient getWClient() {
        return WChatClient.at(getSource());
    }

    public String getUserId() {
        return WChatClient.at(getSource()).getUserId();
    }

    public void insertLocalMessage(final int msgType, final Message.MessageUserInfo fromUser,
                                   final Message.MessageUserInfo toUser, String url, final IMMessage message,
                                   boolean judgeFull, boolean setLastMsg, final boolean setParseInfo,
                                   final MessageManager.InsertLocalMessageCb uicb) {
        // The UI callback is wrapped in a WeakableMessageInsertListener and is not passed to the
        // message manager directly.
        WChatClient.at(getSource()).getMessageManager().insertLocalMessage(msgType, fromUser, toUser, url, message, judgeFull,
                setLastMsg, setParseInfo,
                new WeakableMessageInsertListener(uicb));
    }

    public void getTalkByMsgTypeAndCountAsync(final int[] msgTypes, @IntRange(from = 1) final int pageCount, final int talkFlag,
                                              final RecentTalkManager.GetTalkByMsgTypeCb cb) {
        WChatClient.at(getSource()).getRecentTalkManager().getTalkByMsgTypeAndCountAsync(msgTypes, pageCount, talkFlag, cb);
    }

    public boolean isSelf(String userId, int userSource) {
        return WChatClient.at(getSource()).isSelf(userId, userSource);
    }


    public void regConnectListener(@NonNull final ClientManager.ConnectListener l) {
        WChatClient.at(getSource()).getClientManager().regConnectListener(l);
    }

    public void checkFile(String fileId, String fileType, String fileTYpe0, ClientManager.CallBack iCallBack) {
        WChatClient.at(getSource()).getBusinessManager().checkFile(fileId, fileType, fileTYpe0, iCallBack);
    }

    public void updateMessage(@NonNull Message message, final ClientManager.CallBack back) {
        WChatClient.at(getSource()).getMessageManager().updateMessage(message, back);
    }

    public void sendEventCommand(String userId, int userSource, boolean needOfflinePush, String pushTitle, String pushContent) {
        EventCommand eventCommand = new EventCommand();
        eventCommand.userId = userId;
        eventCommand.userSource = userSource;
        // The push title is stored as the event type and the push content as the event info.
        eventCommand.eventType = pushTitle;
        eventCommand.eventInfo = pushContent;
        eventCommand.needOfflinePush = needOfflinePush;

        WChatClient.at(getSource()).getCommandManager().sendEventCommand(eventCommand);
    }

    public void startCall(@NonNull String toUserId, @IntRange(from = 0) int toUserSource,
                          @NonNull String sessionId, @NonNull String callId, String initiateInfo,
                          final CommandManager.OnStartCallCb uiCallback) {
        WChatClient.at(getSource()).getCommandManager().startCall(toUserId, toUserSource, sessionId, callId, initiateInfo, uiCallback);
    }

    public void getCaptcha(final BusinessManager.GetCaptchaCb cb) {
        WChatClient.at(getSource()).getBusinessManager().getCaptcha(cb);
    }

    public void validateCaptcha(@NonNull String captchaId, @NonNull String captchaValue, ClientManager.CallBack callback) {
        WChatClient.at(getSource()).getBusinessManager().validateCaptcha(captchaId, captchaValue, callback);
    }

    public void updateCaptcha(final BusinessManager.UpdateCaptchaCb cb) {
        WChatClient.at(getSource()).getBusinessManager().updateCaptcha(cb);
    }

    public void deactiveTalk(@NonNull String talkId, @IntRange(from = 0) int talkSource) {
        WChatClient.at(getSource()).getRecentTalkManager().deactiveTalk(talkId, talkSource);
    }

    public void updateCallState(@NonNull String fromUserId, @IntRange(from = 0) int fromUserSource, @NonNull String sessionId,
                                @IntRange(from = 0) int callId, @NonNull String jeso, @IntRange(from = 0) long msec,
                                String remark, int status, @NonNull String toUserId, String fromUserName) {
        WChatClient.at(getSource()).getCommandManager().updateCallState(fromUserId, fromUserSource, sessionId, callId, jeso, msec, remark, status, toUserId, fromUserName);

    }

    public String getUserSource() {
        return mSource;
    }


    /**
     * Turns the source string into a WChatClient index: "2" gives 0, and anything else, such as
     * "26" or null, gives 1.
     */
    private int getSource() {
        if ("2".equals(mSource)) {
            return 0;
        } else {
            return 1;
        }
    }

}
