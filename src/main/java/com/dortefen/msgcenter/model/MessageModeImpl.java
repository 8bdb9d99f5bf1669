package com.dortefen.msgcenter.model;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.msgcenter.Constant;
import com.dortefen.msgcenter.bean.TabStateBean;
import com.dortefen.utils.PrivatePreferencesUtils;

/**
 * Reads the merged message list for the tab state and keeps which server messages were read.
 */
public class MessageModeImpl {
    private static final String READ_KEY_PREFIX = "msg_center_read_";

    /**
     * IM chats count their unread messages (a chat marked red with no count counts one); silent
     * chats count nothing. Every other message with news whose tab red point is "1" counts one
     * server message; the members of a group count one by one.
     */
    public static TabStateBean resloveTabState(Context context, MessageBean messageBean) {
        TabStateBean state = new TabStateBean();
        if (messageBean == null) {
            return state;
        }
        for (MessageBean.Message message : messageBean.mMsgs) {
            if (message instanceof MessageBean.MessageGroup) {
                for (MessageBean.Message member : ((MessageBean.MessageGroup) message).msgList) {
                    countMessage(context, state, member);
                }
            } else {
                countMessage(context, state, message);
            }
        }
        return state;
    }

    private static void countMessage(Context context, TabStateBean state, MessageBean.Message message) {
        if (message == null) {
            return;
        }
        if (Constant.MessageType.IM.equals(message.type)) {
            if (!message.isSilent) {
                state.imMessageCount += message.unreadmsgcount > 0 ? message.unreadmsgcount : (message.showRed ? 1 : 0);
            }
        } else if (Constant.FunctionType.YES.equals(message.is_show_tab_redpoint) && hasNew(context, message)) {
            state.serverMessageCount++;
        }
    }

    /**
     * An IM chat has news while it has unread messages. Another message has news while the server
     * marks it (red point "1" or an unread count) and it was not read at or after its time stamp.
     */
    public static boolean hasNew(Context context, MessageBean.Message message) {
        if (message == null) {
            return false;
        }
        if (Constant.MessageType.IM.equals(message.type)) {
            return message.unreadmsgcount > 0 || message.showRed;
        }
        boolean marked = Constant.FunctionType.YES.equals(message.is_show_redpoint) || message.unreadmsgcount > 0;
        if (!marked) {
            return false;
        }
        long readStamp = PrivatePreferencesUtils.getLong(context, readKey(message), -1L);
        long stamp = message.time_stamp == null ? 0L : message.time_stamp;
        return readStamp < stamp || readStamp < 0;
    }

    /**
     * Marks the message as read up to its time stamp, so hasNew answers false until a newer one
     * comes.
     */
    public static void markRead(Context context, MessageBean.Message message) {
        if (message == null || Constant.MessageType.IM.equals(message.type)) {
            return;
        }
        long stamp = message.time_stamp == null ? 0L : message.time_stamp;
        PrivatePreferencesUtils.saveLong(context, readKey(message), stamp);
    }

    private static String readKey(MessageBean.Message message) {
        String id = !TextUtils.isEmpty(message.infoId) ? message.infoId
                : !TextUtils.isEmpty(message.friendId) ? message.friendId : message.title;
        return READ_KEY_PREFIX + message.type + "_" + id;
    }
}
