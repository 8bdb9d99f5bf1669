// Stand-in for the maker's IM SDK (com.common.gmacs.core.ClientManager): one client's connection to the IM
// server. The IM server is not here, so the connection stays disconnected (status 0; 1 waiting, 2 connecting,
// 3 connected, 4 kicked off); calls that need the server answer ERROR_NOT_CONNECTED on the main thread.
package com.common.gmacs.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientManager {

    public static final int STATUS_DISCONNECTED = 0;
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final String MESSAGE_NOT_CONNECTED = "IM is not connected";

    public interface ConnectListener {
        void connectStatusChanged(int status);

        void connectionTokenInvalid(String message);
    }

    public interface CallBack {
        void done(int errorCode, String errorMessage);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<ConnectListener> listeners = new CopyOnWriteArrayList<>();
    private final int connectionStatus = STATUS_DISCONNECTED;

    ClientManager() {
    }

    /** The first client's connection. */
    public static ClientManager getInstance() {
        return WChatClient.at(0).getClientManager();
    }

    public void regConnectListener(ConnectListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegConnectListener(ConnectListener listener) {
        listeners.remove(listener);
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    static void onMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void notConnected(final CallBack callBack) {
        if (callBack == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.done(ERROR_NOT_CONNECTED, MESSAGE_NOT_CONNECTED);
            }
        });
    }
}
