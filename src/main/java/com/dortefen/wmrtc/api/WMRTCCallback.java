package com.dortefen.wmrtc.api;

import org.wrtc.SurfaceViewRenderer;

/**
 * Call events of a WMRTC session, delivered on the main thread. Status codes are those of
 * WMRTC.Params.
 */
public interface WMRTCCallback {
    /** status: a WMRTC.Params.STATUS_ error; errorCode: the server's code or -1 */
    void onError(int status, int errorCode, String errorMessage);

    /** e.g. 1001 once the room WebSocket is connected */
    void onRoomStatus(int status, String message);

    void onCallConnected(Client client);

    /** a remote user published a stream; start it with startRemoteView/startRemoteAudio */
    void onRemoteUserInRoom(Client client);

    void onRemoteUserOutRoom(Client client);

    void onExitedRoom();

    void onReJoinRoom(RoomInfo roomInfo);

    /** result of the room check-in when it is not 0 (see MSGCODE_JOIN_ROOM_) */
    void onJoinRoomCheckIn(int status, String errorMessage);

    /** a remote user applies to join; answer with WMRTC.agreeRemoteUserJoinRoom */
    void onJoinRoomApply(Client client);

    void onJoinRoomConfirm(String confirmType, String roomSecret);

    void onAgreeRemoteUserJoinRoom(int status, Client client);

    /** result: MSGCODE_CAMERA_INFO_OPEN or _CLOSED */
    void onRemoteUserCameraState(Client client, String result);

    void onPenetrateInfo(Client client, String message);

    void onApplicantConfirmResult(Client client, String result);

    /** the server removed this client from the room */
    void onCoerciveLeaveRoom();

    void onAudioLevelChange(Client client, int audioLevel);

    void onFirstFrameRendered(SurfaceViewRenderer renderer);

    void didChangeVideoSize(SurfaceViewRenderer renderer, int width, int height);
}
