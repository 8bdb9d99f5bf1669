package com.dortefen.car.im;

import com.dortefen.car.utils.CarLogger;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.msg.IIMMsgSendListener;

/**
 * The car chat's send listener: notes each send's outcome (resultOp 0 sent, else the IM error code
 * and message); the car page adds its managers' work.
 */
public class IMSendListener implements IIMMsgSendListener {

    private static final String TAG = "IMSendListener";

    @Override
    public void onSendMessageResult(ChatBaseMessage chatMessage, int resultOp, String msg) {
        if (resultOp != 0) {
            CarLogger.i(TAG, "message not sent: " + resultOp + " " + msg);
        }
    }
}
