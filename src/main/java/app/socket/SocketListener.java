/*
 * Callbacks that a WebSocketClient uses to pass on text messages and connection status.
 */
package app.socket;

public interface SocketListener {
    void onMessage(String message);

    void onDisconnected(int code, String msg);
}
