package com.dortefen.wmrtc.signaling;

import com.dortefen.wmrtc.api.Client;
import com.dortefen.wmrtc.api.RoomInfo;
import com.dortefen.wmrtc.turn.IceServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.wrtc.IceCandidate;
import org.wrtc.SessionDescription;

/**
 * The room signaling channel as the session sees it (requests to the room server), and the
 * events it reports back (SignalingEvents).
 */
public interface SignalingCallback {

    /** connect to the room described by params: TURN request, then the room WebSocket */
    void onMessageReceived(SignalingMessage params);

    /** close the room WebSocket */
    void onRoomLeft();

    /** tell the room the local camera is on (true) or off */
    void onConnectionChanged(boolean enable);

    void sendPenetrateMessage(String message);

    /** reconnect the room WebSocket if it has closed */
    void onRoomJoined();

    /** check in to the room before publishing */
    void onClientLeft(Client client);

    /** publish the local offer ("in") */
    void onLocalDescription(SessionDescription sd, String streamIndex);

    /** leave the room ("out") */
    void onServerMessage(String streamIndex);

    /** answer a remote user's join application */
    void onClientReady(Client client, boolean isAgree);

    void applicantConfirmJoinRoom(boolean isAgree);

    /** answer a remote offer */
    void onSessionDescription(Client client, String transaction, SessionDescription sd);

    void onIceCandidate(Client toClient, IceCandidate iceCandidate, int beginIndex);

    /**
     * Events of the room server, delivered on the signaling thread.
     */
    interface SignalingEvents {
        void onIceServers(IceServerConfig config);

        void onClientSdp(Client client, SessionDescription sdp, String streamIndex);

        /** the connection to the room failed */
        void onConnectionChanged(String status);

        void onRoomError(int status, int errorCode, String errorMessage);

        void onServerError(int type, String errorMessage);

        /** this client has left the room */
        void onReady();

        /** the room WebSocket closed: on request (true) or by the network/server (false) */
        void onNetworkStatus(boolean isServerClose);

        void onRemoteUserOutRoom(Client client);

        void onRoomInfo(RoomInfo roomInfo);

        /** check-in passed: publish the local stream */
        void onDisconnected();

        void onJoinRoomCheckIn(int status, String errorMessage);

        void onClientConnected(Client client);

        void onRoomSignal(String confirmId, String confirmResult);

        void onClientJoined(int status, Client client);

        void onClientMessage(Client client, String result);

        void onPenetrateInfo(Client client, String result);

        void onApplicantConfirmResult(Client client, String result);

        void onWarning(String warningMessage);

        /** the server asks this client to leave */
        void onConnected();
    }

    /**
     * What the room connection needs: headers (room_id, client_id, token, biz, room_secret,
     * coordinate, stream_index) and extra query params (device info).
     */
    class SignalingMessage {
        public final Map<String, String> headers;
        public final Map<String, String> params;
        public final boolean initiator;

        public SignalingMessage(Map<String, String> headers, Map<String, String> params, boolean initiator) {
            this.headers = headers == null ? new HashMap<String, String>() : headers;
            this.params = params == null ? new HashMap<String, String>() : params;
            this.initiator = initiator;
        }
    }
}
