/*
 * Keeps one OkHttp WebSocket to url open, forwards its text messages to SocketListeners, and
 * reconnects with growing delays. handleState is the hub: OPEN builds the socket and registers a
 * NetworkChangeHandler with NetworkMonitor. Socket callbacks and network changes then feed the
 * other states into it, and retries run later on a Timer through RetryTask. Each socket callback
 * first drops events while isStopped is set, or when they come from a socket other than the
 * current webSocket. url must be set before OPEN, and reset() clears the listeners, the url and
 * the network registration together.
 */
package app.socket;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import wvr.callback.WVRUtils;
import app.network.NetworkChangeListener;
import app.network.NetworkMonitor;
import app.network.NetworkType;
import app.network.NetworkUtils;

public class WebSocketClient {

    public final List<SocketListener> listeners = new ArrayList<>();

    public volatile WebSocket webSocket;
    /**
     * Starts true. While it is set, each socket callback and each network change is ignored.
     */
    public volatile boolean isStopped = true;
    public volatile boolean isConnected = false;
    /**
     * Counts reconnect attempts in a row. It drives the delay and is set back to zero once a
     * connection is up or the network drops.
     */
    public int retryCount = 0;

    public OkHttpClient client = new OkHttpClient
            .Builder()
            .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
            .pingInterval(9,TimeUnit.SECONDS) // 设置心跳间隔时间
            .readTimeout(15, TimeUnit.SECONDS)//设置读取超时时间
            .build();

    /**
     * Must already contain a query string, because each connect appends "&timestamp=…".
     */
    public String url;

    public WebSocketClient() {

    }

    /**
     * Does nothing when no socket exists. Otherwise cancel() drops the connection at once and
     * reset() clears all client state.
     */
    public void cancelSocket() {
        if (webSocket != null) {
            webSocket.cancel(); //停止信息推送
            reset();
            WVRUtils.logDebug("newWebSocket close");
        }
    }

    /**
     * Because listeners are cleared here, SocketListeners must be added again before the client is
     * reused.
     */
    public final void reset() {
        isConnected = false;
        isStopped = true;
        listeners.clear();
        webSocket = null;
        url = "";
        if (networkHandler != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkMonitor monitor = NetworkMonitor.getInstance();
            NetworkChangeHandler handler = networkHandler;
            // Removal holds the monitor's lock, the same one setCurrentType keeps while it loops,
            // so the list never changes in the middle of a notification.
            synchronized (monitor) {
                if (handler == null) {
                    WVRUtils.logDebug("unregNetworkChange Error ! ! ! WVRNetworkChangeCallback NullPointException");
                } else {
                    monitor.listeners.remove(handler);
                }
            }
        }
        // isConnected is already false here, so cancelRetry keeps retryCount and only drops the
        // pending task.
        cancelRetry();
        WVRUtils.logDebug("newWebSocket clearStatus");
    }

    public RetryTask retryTask;

    public final void cancelRetry() {
        // The count is set to zero only on a live connection, which is why onOpen sets isConnected
        // before it handles CONNECTED.
        if (isConnected) {
            retryCount = 0;
        }
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
            WVRUtils.logDebug("newWebSocket resetRetry RetryTimer cancel！！！");
        }
    }

    public NetworkChangeHandler networkHandler;

    public class NetworkChangeHandler implements NetworkChangeListener {


        @Override
        public void onNetworkTypeChanged(NetworkType type) {
            WVRUtils.logDebug("newWebSocket onNetworkType type = " + type + " ,isConnected = " + isConnected);
            // Network changes matter only while a connection is wanted but down.
            if (isStopped || isConnected) {
                return;
            }

            // With no network, the pending retry is dropped and the backoff starts over. Any other
            // type schedules a retry through the backoff path.
            if (type == NetworkType.NONE) {
                handleState(ConnectionState.PAUSED);
            } else {
                handleState(ConnectionState.RECONNECTION);
            }

        }
    }

    public enum ConnectionState {
        OPEN, CONNECTED, CLOSED, PAUSED, DISCONNECTED, RECONNECTION
    }

    public final void handleState(ConnectionState state) {
        WVRUtils.logDebug("newWebSocket parseState state = " + state);
        switch (state) {
            case OPEN:
                String formUrl  = url + "&timestamp=" + System.currentTimeMillis();
                Request request = new Request.Builder().url(formUrl).build();
                WVRUtils.logDebug("newWebSocket url = " + formUrl);
                // 创建WebSocket
                webSocket = client.newWebSocket(request, new ClientSocketListener());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    networkHandler = new NetworkChangeHandler();
                    NetworkMonitor monitor = NetworkMonitor.getInstance();
                    NetworkChangeHandler handler = networkHandler;
                    synchronized (monitor) {
                        if (handler == null) {
                            WVRUtils.logDebug("regNetworkChange Error ! ! ! WVRNetworkChangeCallback NullPointException");
                        } else {
                            monitor.listeners.add(handler);
                        }
                    }
                }
                break;
            case CONNECTED:
                cancelRetry();
                break;
            case CLOSED:
                // Closing for good resets everything, including the network registration, so no
                // later network change restarts the connection.
                reset();
                break;
            case PAUSED:
                cancelRetry();
                retryCount = 0;
                break;
            case DISCONNECTED:
            case RECONNECTION:
                // 已经建立了连接就不在重试了
                if (isConnected) {
                    return;
                }
                // Without a network no retry is scheduled. A later network change brings the
                // client back here through RECONNECTION.
                if (!NetworkUtils.isNetworkAvailable()) {
                    WVRUtils.logError("newWebSocket RetryTimer Network error!!!");
                    return;
                }
                // lastCount runs 1, 2, 3 … and starts again at 1 once retryCount reaches 47.
                int lastCount = retryCount >= 47 ? 1 : retryCount + 1;
                retryCount = lastCount;
                int    time      = 0;
                if (lastCount != 0) {
                    // Row 0, column 1 of [[1,1],[1,0]]^n is the nth Fibonacci number. So attempts
                    // 1 to 5 wait 1037, 1037, 2037, 3037 and 5037 ms.
                    int[] ints = MatrixMath.power(lastCount)[0];
                    time = ints[1];
                }
                int retryTime  = 37 + 1000 * time;
                WVRUtils.logError("newWebSocket RetryTimer schedule！！！ retryTime = " + retryTime + " ,lastTime = " + retryCount);
                // Attempt 14 waits 377037 ms. Attempt 15 would wait 610037 ms, which is above this
                // cap, so the client gives up and cancelSocket clears its state.
                if (retryTime > 600000) {
                    cancelSocket();
                    WVRUtils.logError("newWebSocket 重试间隔超过最大最大重连时间，Socket 重连失败！！！");
                    return;
                }
                // Replaces any earlier pending retry. The count is kept because isConnected is
                // false here.
                cancelRetry();
                retryTask = new RetryTask();
                // Each retry gets its own Timer thread, and RetryTask reconnects after retryTime
                // ms.
                new Timer().schedule(retryTask, retryTime);
                break;
            default:
                cancelSocket();
                break;
        }
    }

    public class RetryTask extends TimerTask {
        @Override
        public void run() {
            // When url has been emptied, as reset() does, the reconnect is skipped.
            if (!TextUtils.isEmpty(url)) {
                String formUrl = url + "&timestamp=" + System.currentTimeMillis();
                Request request = new Request.Builder().url(formUrl).build();
                // Replacing webSocket makes callbacks from the older socket fail the identity
                // check. The network handler is not registered again.
                webSocket = client.newWebSocket(request, new ClientSocketListener());
            }
        }
    }


    public class ClientSocketListener extends WebSocketListener {
        @Override
        public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
            super.onOpen(webSocket, response);
            // OkHttp calls these methods on its own threads. This guard drops events while
            // stopped, or when they come from a socket that is no longer current.
            if (isStopped || WebSocketClient.this.webSocket != webSocket) {
                return;
            }
            isConnected = true;
            WVRUtils.logDebug("newWebSocket onOpen: code = " + response.code() + ",msg = " + response.message() + " ,isConnected = " + isConnected);
            handleState(ConnectionState.CONNECTED);
            // Listeners learn of a successful open through onDisconnected, with the handshake
            // status code and a message that starts with "Success".
            dispatchDisconnected(WebSocketClient.this, response.code(), "Success , " + response.message());
        }

        @Override
        public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
            super.onMessage(webSocket, text);

            if (isStopped || WebSocketClient.this.webSocket != webSocket) {
                return;
            }
            WVRUtils.logDebug("newWebSocket onMessage: " + text);
            // A frame whose text is exactly "@heart" is not forwarded to listeners.
            if (!"@heart".equals(text)) {
                synchronized (listeners) {
                    for (SocketListener listener : listeners)
                        listener.onMessage(text);
                }
            }
        }

        @Override
        public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
            super.onClosed(webSocket, code, reason);
            WVRUtils.logDebug("newWebSocket onClosed: code = " + code + " ,reason = " + reason);

            if (isStopped || WebSocketClient.this.webSocket != webSocket) {
                return;
            }
            isConnected = false;
            // 连接关闭
            dispatchDisconnected(WebSocketClient.this, code, "Closed");
            // Listeners are told first because CLOSED runs reset(), which empties the listener
            // list.
            handleState(ConnectionState.CLOSED);
        }

        @Override
        public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
            super.onClosing(webSocket, code, reason);
            WVRUtils.logDebug("newWebSocket onClosing: code = " + code + " ,reason = " + reason);
            if (isStopped || WebSocketClient.this.webSocket != webSocket) {
                return;
            }
            // Closing only marks the link as down and notifies listeners. No retry or reset
            // happens until onClosed or onFailure.
            isConnected = false;
            dispatchDisconnected(WebSocketClient.this, code, "Closing ," + reason);
        }

        @Override
        public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
            super.onFailure(webSocket, t, response);
            WVRUtils.logDebug("newWebSocket onFailure: Throwable = " + t.getClass().getName());
            if (isStopped || WebSocketClient.this.webSocket != webSocket) {
                return;
            }
            // isStopped was already false at the guard, so this normally takes DISCONNECTED and
            // schedules a backoff retry before listeners hear code -1.
            isConnected = false;
            if(isStopped){
                handleState(ConnectionState.CLOSED);
            }else{
                handleState(ConnectionState.DISCONNECTED);
            }
            dispatchDisconnected(WebSocketClient.this, -1, "Failure , " + t.getMessage());
        }
    }

    /**
     * Loops while holding the list's own lock, as onMessage does.
     */
    public static void dispatchDisconnected(WebSocketClient socketClient, int code, String msg) {
        synchronized (socketClient.listeners) {
            for (SocketListener listener : socketClient.listeners)
                listener.onDisconnected(code, msg);
        }
    }
}
