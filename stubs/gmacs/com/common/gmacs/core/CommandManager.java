// Stand-in for the maker's IM SDK (com.common.gmacs.core.CommandManager): commands (events, calls) sent through
// the IM server. The server is not here: events and call states are not delivered, and a call start answers
// ERROR_NOT_CONNECTED.
package com.common.gmacs.core;

import android.util.Log;

import com.common.gmacs.parse.command.EventCommand;

public class CommandManager {

    private static final String TAG = "CommandManager";

    public interface OnStartCallCb {
        void done(int errorCode, String errorMessage);
    }

    CommandManager() {
    }

    public void sendEventCommand(EventCommand command) {
        Log.w(TAG, "not connected, event not sent: " + command.eventType + " to " + command.userId);
    }

    public void startCall(String toUserId, int toUserSource, String sessionId, String callId, String initiateInfo,
                          final OnStartCallCb cb) {
        if (cb != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    cb.done(ClientManager.ERROR_NOT_CONNECTED, ClientManager.MESSAGE_NOT_CONNECTED);
                }
            });
        }
    }

    public void updateCallState(String fromUserId, int fromUserSource, String sessionId, int callId, String jeso,
                                long msec, String remark, int status, String toUserId, String fromUserName) {
        Log.w(TAG, "not connected, call state " + status + " of call " + callId + " not sent");
    }
}
