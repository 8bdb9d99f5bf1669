/*
 * Holds one OkHttp WebSocket at a time and tracks its state. Each OkHttp callback is posted to
 * taskQueue. It is ignored there when it comes from a socket other than the current one, or after
 * disconnect. connect2 clears the close flag and opens. reconnect reopens the same URL and counts
 * each try. A successful open resets that count.
 */
package com.dortefen.wmrtc.signaling;

import com.dortefen.wmrtc.util.TaskExecutor;
import com.dortefen.wmrtc.util.WLogUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room WebSocket. Every event is handed to the listener on the signaling task queue.
 * A close the client did not ask for reports onChannelClosed(false); reconnect() then tries the
 * last URL again, up to MAX_RECONNECT times before onReconnectFailed.
 */
public class WebSocketChannelClient {
    private static final String TAG = "WebSocketChannelClient";
    private static final int MAX_RECONNECT = 3;

    public enum ConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    }

    public interface WebSocketEvents {
        void onChannelConnected();

        void onChannelMessage(String message);

        void onChannelClosed(boolean requestStop);

        void onChannelError(String type, String desc);

        void onReconnectFailed(String desc);
    }

    private final TaskExecutor taskQueue;
    private final WebSocketEvents events;
    /**
     * The 10-second ping lets OkHttp notice a dead connection and report it through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .build();
    /**
     * Volatile so getState sees the latest value from any thread.
     */
    private volatile ConnectionState state = ConnectionState.NEW;
    private WebSocket webSocket;
    private String url;
    private String authQuery;
    private String authToken;
    /**
     * Set by disconnect; every listener callback checks it and ignores events that arrive after a
     * requested close.
     */
    private boolean closeRequested;
    private int reconnectCount;

    public WebSocketChannelClient(TaskExecutor taskQueue, WebSocketEvents events) {
        this.taskQueue = taskQueue;
        this.events = events;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * The upgrade request carries the room query and the token as headers, for the server to check
     * against the URL.
     */
    public void addAuthParams(String query, Map<String, String> headers) {
        this.authQuery = query;
        // Only the token is taken from the headers; the other entries are not sent.
        this.authToken = headers == null ? null : headers.get("token");
    }

    /**
     * Clearing closeRequested lets a client that disconnected connect again. reconnectCount is
     * left alone; only a successful open resets it.
     */
    public void connect2(String url) {
        this.url = url;
        this.closeRequested = false;
        open();
    }

    private void open() {
        Request.Builder builder;
        try {
            // Request.Builder.url throws for a malformed URL or an unsupported scheme; that is
            // reported as a channel error, and nothing is opened.
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            state = ConnectionState.ERROR;
            events.onChannelError("connect", "bad room url: " + url);
            return;
        }
        if (authQuery != null) {
            builder.addHeader("X-Room-Query", authQuery);
        }
        if (authToken != null) {
            builder.addHeader("X-Room-Token", authToken);
        }
        WLogUtils.d(TAG, "connect " + url);
        // Replacing webSocket makes callbacks from any earlier socket fail the socket == webSocket
        // check.
        webSocket = client.newWebSocket(builder.build(), new Listener());
    }

    public void reconnect() {
        // Nothing to retry when no URL was ever given or the channel is already up.
        if (url == null || state == ConnectionState.CONNECTED) {
            return;
        }
        // Example: with MAX_RECONNECT 3, the fourth call after three failed tries reports
        // onReconnectFailed instead of opening.
        if (reconnectCount >= MAX_RECONNECT) {
            events.onReconnectFailed("reconnect failed after " + reconnectCount + " tries");
            return;
        }
        reconnectCount++;
        closeRequested = false;
        open();
    }

    public void send2(String message) {
        // Messages sent while not connected are dropped, not queued.
        if (state != ConnectionState.CONNECTED || webSocket == null) {
            WLogUtils.e(TAG, "send in state " + state + ", dropped: " + message);
            return;
        }
        WLogUtils.d(TAG, "send " + message);
        webSocket.send(message);
    }

    /**
     * Closes the socket; the listener hears onChannelClosed(true).
     */
    public void disconnect(boolean waitForComplete) {
        // closeRequested is set before close, so the later onClosed for this socket is ignored.
        // onChannelClosed(true) is raised here, at most once while the state is not already
        // CLOSED.
        closeRequested = true;
        if (webSocket != null) {
            webSocket.close(1000, "leave");
        }
        if (state != ConnectionState.CLOSED) {
            state = ConnectionState.CLOSED;
            events.onChannelClosed(true);
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(final WebSocket socket, Response response) {
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket || closeRequested) {
                        return;
                    }
                    state = ConnectionState.CONNECTED;
                    // A successful open resets the count, so each later drop gets three fresh
                    // tries.
                    reconnectCount = 0;
                    events.onChannelConnected();
                }
            });
        }

        @Override
        public void onMessage(final WebSocket socket, final String text) {
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (socket == webSocket && !closeRequested) {
                        events.onChannelMessage(text);
                    }
                }
            });
        }

        @Override
        public void onClosed(final WebSocket socket, int code, final String reason) {
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket || closeRequested) {
                        return;
                    }
                    state = ConnectionState.CLOSED;
                    events.onChannelClosed(false);
                }
            });
        }

        @Override
        public void onFailure(final WebSocket socket, final Throwable t, Response response) {
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket || closeRequested) {
                        return;
                    }
                    // A failure after the socket was open is reported as an unrequested close, for
                    // the owner to reconnect. A failure during a reconnect attempt retries at
                    // once, still bounded by MAX_RECONNECT. A failure of the first connect is a
                    // channel error.
                    boolean wasConnected = state == ConnectionState.CONNECTED;
                    state = ConnectionState.CLOSED;
                    if (wasConnected) {
                        events.onChannelClosed(false);
                    } else if (reconnectCount > 0) {
                        reconnect();
                    } else {
                        state = ConnectionState.ERROR;
                        events.onChannelError("connect", String.valueOf(t.getMessage()));
                    }
                }
            });
        }
    }
}
