// Stand-in for the maker's video SDK (com.wbvideo.pushrequest.api.WLiveRequestKit): the client of the live-room
// server (message socket and room requests). That server is not here: a connect reports the session as
// disconnected (status 3; 1 is connected) to the listener, room requests get no answer (null), and sends answer
// ERROR_NOT_CONNECTED.
package com.wbvideo.pushrequest.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WLiveRequestKit {

    public static final int SESSION_CONNECTED = 1;
    public static final int SESSION_DISCONNECTED = 3;
    public static final int ERROR_NOT_CONNECTED = -1;

    public interface MessageSessionListener {
        void onMessageReceived(MessageList list);

        void onRoomInfoReceived(RoomInfo roomInfo);

        void onSessionStatusChanged(int status);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MessageSessionListener listener;
    private volatile boolean connecting;

    public WLiveRequestKit(Context context, MessageSessionListener listener) {
        this.listener = listener;
    }

    public void connectServer(String appId, UserInfo userInfo, String socketUrl, String commonUrl) {
        connecting = true;
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    listener.onSessionStatusChanged(SESSION_DISCONNECTED);
                }
            }
        });
    }

    public void disConnectServer() {
        connecting = false;
    }

    public void release() {
        connecting = false;
        main.removeCallbacksAndMessages(null);
    }

    public RoomInfo getRoomInfo(String token, String appId, String channelId, String type, int source, int a, int b) {
        return null;
    }

    public RoomInfo joinLiveRoomSync(String token, String channelId) {
        return null;
    }

    public RoomInfo exitLiveRoomSync(String token, String channelId) {
        return null;
    }

    public int closeLiveChannelSync(String token, String channelId) {
        return ERROR_NOT_CONNECTED;
    }

    public MessageList getHistoryMessageSync(String token, String appId, String channelId, String type, int count,
                                             int offset, int source) {
        return null;
    }

    public int sendMessageSync(SendEntity entity, String token, String channelId) {
        return ERROR_NOT_CONNECTED;
    }

    public int sendReportSync(String token, String report) {
        return ERROR_NOT_CONNECTED;
    }
}
