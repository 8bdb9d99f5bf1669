package com.dortefen.car.im;

import com.dortefen.car.utils.CarLogger;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.OnChatListChangeListener;

import java.util.ArrayList;

/**
 * The car chat's list listener: notes what the chat list shows (older page, latest messages, each
 * newly received message); the car page adds its managers' work to each.
 */
public class IMChatChangeListener implements OnChatListChangeListener {

    private static final String TAG = "IMChatChangeListener";

    @Override
    public void onShowPrePage(ArrayList<ChatBaseMessage> messages) {
        CarLogger.i(TAG, "older page shown: " + (messages == null ? 0 : messages.size()));
    }

    @Override
    public void onShowLatestMsgs(ArrayList<ChatBaseMessage> messages) {
        CarLogger.i(TAG, "latest messages shown: " + (messages == null ? 0 : messages.size()));
    }

    @Override
    public void onShowNewReveivedMsg(ChatBaseMessage message) {
        CarLogger.i(TAG, "new message shown: " + (message == null ? "" : message.showType));
    }
}
