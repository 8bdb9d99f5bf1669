/*
 * Recall notice message: buildShowText writes the notice naming who recalled a message, and
 * checkShowReEdit decides whether the re-edit option applies.
 */
package com.dortefen.imsg.chat.bean;

import com.common.gmacs.msg.data.IMModifyMsg;

public class ModifyMessage extends ChatBaseMessage {

    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    public static final long CAN_EDIT_TIME = 3 * 60 * 1000;

    StringBuilder sb;

    public ModifyMessage() {
        super("modify_msg");
    }

    /**
     * Reuses one StringBuilder and clears it on every call. With was_me true the text is 您撤回了一条消息;
     * for a partner shown as A it is "A"撤回了一条消息.
     */
    public String buildShowText() {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.delete(0, sb.length());
        if (was_me) {
            sb.append("您");
        } else {
            if (parterInfo != null) {
                sb.append("\"");
                sb.append(parterInfo.getShowName());
                sb.append("\"");
            } else {
                sb.append("对方");
            }
        }
        sb.append("撤回了一条消息");
        return sb.toString();
    }

    /**
     * 检测是否显示重新编辑按钮
     */
    public boolean checkShowReEdit() {
        if (!was_me) {
            return false;
        }
        if (message == null || message.getMsgContent() == null) {
            return false;
        }
        IMModifyMsg modifyMsg = ((IMModifyMsg) message.getMsgContent());
        // Only text originals qualify, and only inside the window, with sendtime read as epoch
        // milliseconds. Sent 120000 ms ago gives true; sent 200000 ms ago gives false.
        return modifyMsg.isOriginMessageTextType() && System.currentTimeMillis() - sendtime < CAN_EDIT_TIME;
    }
}
