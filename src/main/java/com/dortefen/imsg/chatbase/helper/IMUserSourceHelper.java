package com.dortefen.imsg.chatbase.helper;

import android.content.Context;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.IMReferInfo;

/**
 * What a notification tells of a message's origin: the other user's source and the category the
 * message was sent from.
 */
public class IMUserSourceHelper {

    /** The other party's user source as text, "" when the message has none. */
    public static String convertUserSource(Context context, Message message) {
        if (message == null || message.getTalkOtherUserInfo() == null) {
            return "";
        }
        return String.valueOf(message.getTalkOtherUserInfo().mUserSource);
    }

    /** The cate id of the message's refer, "" when it has none. */
    public static String convertMessageCateId(Message message) {
        if (message == null) {
            return "";
        }
        IMReferInfo referInfo = MessageConvert.parseRefer(message.mRefer);
        return referInfo == null || referInfo.cateId == null ? "" : referInfo.cateId;
    }
}
