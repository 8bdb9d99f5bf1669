package com.dortefen.imsg.logic.convert;

import android.text.TextUtils;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgprotocol.IMReferInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the IM's stored messages into the chat list's beans.
 */
public class MessageConvert {

    /** ChatBaseMessage.state: sent (or received) */
    public static final int STATE_SENT = 1;
    /** ChatBaseMessage.state: on its way */
    public static final int STATE_SENDING = 2;
    /** ChatBaseMessage.state: sending failed */
    public static final int STATE_FAILED = 3;

    /** The bean of the message's kind (by its registered wrapper), or null for a kind none shows. */
    public static ChatBaseMessage convertMsg(Message message) {
        return IMMsgWrappersManager.getInstance().convertMsg(message);
    }

    /**
     * Copies what every message has: the message itself, time, ids, direction, state, plain text,
     * the users and the refer.
     */
    public static void convertCommonParams(Message message, ChatBaseMessage chatMessage) {
        if (message == null || chatMessage == null) {
            return;
        }
        chatMessage.message = message;
        chatMessage.sendtime = message.mMsgUpdateTime;
        chatMessage.msg_id = message.mMsgId;
        chatMessage.lastedMsgId = message.mMsgId;
        chatMessage.was_me = message.isSentBySelf;
        chatMessage.state = convertState(message);
        chatMessage.readState = message.mIsRead ? 1 : 0;
        chatMessage.playState = message.mPlayState;
        chatMessage.planText = message.getMsgContent() == null ? "" : message.getMsgContent().getPlainText();
        chatMessage.senderInfo = toUserInfo(message.mSenderInfo);
        chatMessage.receiverInfo = toUserInfo(message.mReceiverInfo);
        chatMessage.parterInfo = message.isSentBySelf ? chatMessage.receiverInfo : chatMessage.senderInfo;
        chatMessage.setImReferInfo(parseRefer(message.mRefer));
    }

    public static int convertState(Message message) {
        if (!message.isSentBySelf) {
            return STATE_SENT;
        }
        switch (message.mSendStatus) {
            case Message.MSG_SENDING:
                return STATE_SENDING;
            case Message.MSG_SEND_FAILED:
                return STATE_FAILED;
            default:
                return STATE_SENT;
        }
    }

    /** The known info of the user, else one with only id and source. */
    private static IMUserInfo toUserInfo(Message.MessageUserInfo user) {
        if (user == null) {
            return null;
        }
        final IMUserInfo[] found = new IMUserInfo[1];
        IMClient.getIMUserHandle().getUserInfo(user.mUserId, user.mUserSource, new ICallback<IMUserInfo>() {
            @Override
            public void callback(IMUserInfo userInfo) {
                found[0] = userInfo;
            }
        });
        if (found[0] != null) {
            return found[0];
        }
        IMUserInfo info = new IMUserInfo();
        info.userid = user.mUserId;
        info.userSource = user.mUserSource;
        return info;
    }

    /** The refer JSON a message carries ({"infoid", "rootcateid", "cateid", …}), or null. */
    public static IMReferInfo parseRefer(String refer) {
        if (TextUtils.isEmpty(refer)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(refer);
            IMReferInfo info = new IMReferInfo();
            info.infoId = json.optString("infoid");
            info.rootCateId = json.optString("rootcateid");
            info.cateId = json.optString("cateid");
            info.scene = json.optString("scene");
            info.role = json.optString("role");
            info.recomlog = json.optString("recomlog");
            info.transfer_info = json.optString("transfer_info");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
