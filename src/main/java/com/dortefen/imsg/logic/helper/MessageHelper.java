package com.dortefen.imsg.logic.helper;

import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;

/**
 * Message helpers of the IM notifications.
 */
public class MessageHelper {

    /**
     * Whether a received message needs a notification while the chat with partnerId is open: only
     * messages of other talks do.
     */
    public static boolean isNeedToPush(Message message, String partnerId) {
        if (message == null) {
            return false;
        }
        Message.MessageUserInfo other = message.getTalkOtherUserInfo();
        return other == null || TextUtils.isEmpty(partnerId) || !partnerId.equals(other.mUserId);
    }

    /**
     * The text a notification shows for the message: the plain text of its card or text, "" when it
     * has no content.
     */
    public static String showMessage(Message message) {
        if (message == null || message.getMsgContent() == null) {
            return "";
        }
        String text = IMMsgWrappersManager.getInstance().showMessagePlainText(message, false);
        if (text != null) {
            return text;
        }
        IMMessage content = message.getMsgContent();
        return content.getPlainText();
    }
}
