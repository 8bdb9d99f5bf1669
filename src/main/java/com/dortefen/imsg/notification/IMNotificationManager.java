/*
 * Entry point for an incoming message. It drops messages sent by this user and one talk type,
 * triggers the sound and vibration step, and builds a push payload (APS) only when the lifecycle
 * manager says a push is needed. Building runs as a chain of async callbacks: first the unread
 * total, then the current talk (stopping if it is silent). After that it shows either an
 * aggregated "N unread" notice after a 300 ms delay, or a per-sender notice once the sender's user
 * info arrives. Each notice goes to the system notifier while the app is in the background and to
 * the in-app banner otherwise. The client source is stored in a static field, then copied into a
 * local so that the callbacks of one notification all use the same value.
 */
package com.dortefen.imsg.notification;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.common.gmacs.parse.message.Message;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.actionlog.client.SourceID;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.helper.IMUserSourceHelper;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;

import java.util.HashMap;
import java.util.Map;

public class IMNotificationManager {
    private static final String TAG = IMNotificationManager.class.getSimpleName();
    /**
     * Read once when the class is initialised, so later changes to the app context field are not
     * seen here.
     */
    private static Context mContext = AppEnv.mAppContext;
    private static WubaHandler mHandler;
    /**
     * Overwritten on every showMsgNotification call. It is read once per notification and that value
     * is carried through the async callbacks.
     */
    private static String mCurrentSource = "2";

    static {
        // Bound to the main looper so that posted banner work runs on the UI thread, which
        // showMessageNotificationView is annotated to require.
        mHandler = new WubaHandler(Looper.getMainLooper()) {
            @Override
            public boolean isFinished() {
                return false;
            }
        };
    }

    /**
     * Only static methods are used; instances cannot be created.
     */
    private IMNotificationManager() {
    }

    public static void showMsgNotification(String currentSource, final Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.isSentBySelf) {
            return;
        }
        if (18 == msg.mTalkType) {
            // 跳过此类会话的消息
            return;
        }

        // Set before any async work starts; showIMMsgNotification copies it into a local at once,
        // because a later message may overwrite it.
        mCurrentSource = currentSource;
        // Sound and vibration are attempted before the push check, so they can play even when no
        // notice is shown.
        IMMessageNotification.notifyMessageReceived(currentSource, msg);

        // The lifecycle manager makes this decision, so a message can get sound and vibration and
        // still have no notice shown.
        if (!IMLifeCycleManager.isNeedToPush(msg)) {
            return;
        }

        showIMNotification(msg);
    }

    private static void showIMNotification(Message msg) {
        SourceID.dealFromNotify();
        showIMMsgNotification(mContext, msg);
    }

    private static void showIMMsgNotification(final Context context, final Message message) {
        if (message == null) {
            return;
        }

        // Captured here so that both nested lookups, and the per-sender user-info lookup, query
        // the same client.
        final String source = mCurrentSource;
        IMClientManager.getInstance().getClient(source).getTalkHandle().getUnreadTotalCountAsync(new ICallback<Integer>() {
            @Override
            public void callback(final Integer count) {
                IMClientManager.getInstance().getClient(source).getMessageHandle().getCurrentTalk(message.getTalkOtherUserInfo().mUserId, message.getTalkOtherUserInfo().mUserSource, new ICallback<DetailTalkEvent>() {
                    @Override
                    public void callback(DetailTalkEvent event) {
                        if (event != null && event.mDetailTalk != null && event.mDetailTalk.isSilent()) {
                            return;
                        }

                        // count is the total unread across talks: 3 gives the aggregated "3
                        // unread" notice, while 1 (and also 0) takes the per-sender path.
                        if (count > 1) {
                            // The aggregated path waits 300 ms on the main looper, while the
                            // per-sender path posts only after its user-info lookup returns.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showNotificationWithoutUserInfo(context, message, count);
                                }
                            }, 300);
                        } else {
                            showNotificationWithUserInfo(context, message, source);
                        }
                    }
                });
            }
        });
    }

    private static void showNotificationWithoutUserInfo(final Context context, Message message, Integer msgCount) {
        try {
            // Caps the displayed count: 150 becomes "99+", and 42 stays "42".
            String totalCount = msgCount > 99 ? "99+" : msgCount + "";
            String hint = "您有" + totalCount + "条未读消息";

            BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
            aps.slot = 6;
            aps.alert = "58同城：你收到一条新消息";
            aps.pushsource = 2;
            aps.icon = R.drawable.im_push_notify_icon;
            aps.audioRes = R.raw.msg;
            // Both message paths use the same message-center JSON as their content.
            aps.content = MsgCenterJumpPush.createMsgCenterContent();
            aps.msgCount = msgCount;
            aps.title = "58私信消息";
            aps.hint = hint;
            aps.msgTime = message.mMsgUpdateTime;

            aps.cateId = IMUserSourceHelper.convertMessageCateId(message);

            // The show event is logged with the category id, just as in the per-sender path.
            Map<String, Object> params = new HashMap<>(1);
            params.put("fc_show_type", aps.cateId);
            ActionLogUtils.writeActionLogNCWithMap(context, "imtitlealert", "show", params);

            // This runs on the main looper, because it was posted through mHandler.
            if (IMLifeCycleManager.isAppBackground()) {
                BangBangNotifierUtils.sendNotify(context, aps);
            } else {
                IMNotificationViewManager.getInstance().showMessageNotificationView(aps);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e.toString());
        }
    }

    private static void showNotificationWithUserInfo(final Context context, Message msg, String source) {
        try {
            // The preview text is computed now, before the async user-info lookup, and is used as
            // the hint later.
            final String content = MessageHelper.showMessage(msg);
            final BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
            aps.slot = 6;
            aps.alert = "58同城：你收到一条新消息";
            aps.pushsource = 2;
            aps.icon = R.drawable.im_push_notify_icon;
            aps.audioRes = R.raw.msg;
            aps.content = MsgCenterJumpPush.createMsgCenterContent();
            aps.msgCount = 1;
            aps.msgTime = msg.mMsgUpdateTime;

            aps.userSource = IMUserSourceHelper.convertUserSource(context, msg);
            aps.cateId = IMUserSourceHelper.convertMessageCateId(msg);

            Message.MessageUserInfo talkOtherUserInfo = msg.getTalkOtherUserInfo();
            // When the other party's info is null, no user lookup starts and no notice is shown
            // for this message.
            if (talkOtherUserInfo != null) {
                aps.userId = talkOtherUserInfo.mUserId;
                IMClientManager.getInstance().getClient(source).getUserHandle().getUserInfo(talkOtherUserInfo.mUserId, talkOtherUserInfo.mUserSource, new ICallback<IMUserInfo>() {
                    @Override
                    public void callback(IMUserInfo imUserInfo) {
                        if (imUserInfo != null) {
                            // A non-empty remark takes precedence over the nickname.
                            aps.title = TextUtils.isEmpty(imUserInfo.remark) ? imUserInfo.nickname : imUserInfo.remark;
                            aps.headImg = imUserInfo.avatar;
                        }
                        aps.hint = content;

                        // Fallbacks cover a missing user record as well as a record with empty
                        // name fields.
                        if (TextUtils.isEmpty(aps.title)) {
                            aps.title = "58私信消息";
                        }
                        if (TextUtils.isEmpty(aps.hint)) {
                            aps.hint = "您有未读消息";
                        }

                        // A generated avatar, derived from the user id and gender, is used only
                        // when user info exists but has no avatar URL; with no user info, neither
                        // image is set.
                        if (imUserInfo != null && TextUtils.isEmpty(aps.headImg)) {
                            aps.headRes = IMRandomAvatarHelper.loadRandomAvatarByUserId(mContext, imUserInfo.userid, imUserInfo.gender);
                        }

                        Map<String, Object> params = new HashMap<>(1);
                        params.put("fc_show_type", aps.cateId);
                        ActionLogUtils.writeActionLogNCWithMap(context, "imtitlealert", "show", params);

                        // Posted to the main looper so the banner is touched on the UI thread,
                        // whichever thread delivers the user-info callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (IMLifeCycleManager.isAppBackground()) {
                                    BangBangNotifierUtils.sendNotify(context, aps);
                                } else {
                                    IMNotificationViewManager.getInstance().showMessageNotificationView(aps);
                                }
                            }
                        });

                    }
                });
            }
        } catch (Exception e) {
            // Covers only the synchronous setup; an exception inside the user-info callback is
            // thrown outside this try block.
            LOGGER.e(TAG, e.toString());
        }
    }

    // 踢出提示
    public static void showKickOffNotification(final Context context, String title, String hint) {
        // Kick-off notices always go straight to the system notifier, whether the app is in the
        // foreground or not, and use slot 99 instead of the message slot 6.
        final BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
        aps.slot = 99;
        aps.pushsource = 2;
        aps.icon = R.drawable.im_push_notify_icon;
        aps.audioRes = R.raw.msg;
        aps.content = MsgCenterJumpPush.createMsgCenterContent();
        aps.title = title;
        aps.hint = hint;
        aps.msgCount = 1;

        BangBangNotifierUtils.sendNotify(context, aps);
    }
}
