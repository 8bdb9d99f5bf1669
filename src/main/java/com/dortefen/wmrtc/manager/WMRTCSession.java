/*
 * Runs one participant's side of a multi-party real-time audio/video room on Android. It loads the
 * native media library, owns the local peer connection and one peer connection per remote client,
 * and relays between a SignalingClient and the app's WMRTCCallback. The expected order is init,
 * setCallParameters, initLocalViewRenderer (which builds the local peer), joinRoom (which starts
 * signaling), then startLocalView once ICE servers have arrived, and startRemoteView or
 * startRemoteAudio for each remote offer reported through onRemoteUserInRoom. Signaling and peer
 * events come back through the two implemented interfaces, and most are posted to a main-looper
 * Handler before they touch shared flags or the callback. Teardown goes through disconnect, whose
 * work always runs on the main thread.
 */
package com.dortefen.wmrtc.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wmrtc.audio.AudioManagerWrapper;
import com.dortefen.wmrtc.api.CallParameters;
import com.dortefen.wmrtc.api.Client;
import com.dortefen.wmrtc.api.RoomInfo;
import com.dortefen.wmrtc.api.WMRTCCallback;
import com.dortefen.wmrtc.signaling.SignalingCallback;
import com.dortefen.wmrtc.signaling.SignalingClient;
import com.dortefen.wmrtc.turn.IceServerConfig;
import com.dortefen.wmrtc.turn.PeerConnectionWrapper;
import com.dortefen.wmrtc.util.TaskExecutor;
import com.dortefen.wmrtc.util.ThreadUtils2;
import com.dortefen.wmrtc.util.WLogUtils;
import com.dortefen.wmrtc.util.WMRTCUtils;
import com.dortefen.wrtccore.ILogCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wrtc.Camera2Enumerator;
import org.wrtc.EglBase;
import org.wrtc.IceCandidate;
import org.wrtc.Logging;
import org.wrtc.RendererCommon;
import org.wrtc.SessionDescription;
import org.wrtc.StatsReport;
import org.wrtc.SurfaceViewRenderer;
import org.wrtc.relinker.ReLinker;

public class WMRTCSession implements PeerConnectionWrapper.PeerConnectionEvents,
        SignalingCallback.SignalingEvents {

    /**
     * Application context stored by init. createPeerConnection, loadNativeLibrary and
     * initAudioManager all pass it on, so it is null until init has received a non-null context.
     */
    private Context mContext;
    private final int joinTimeoutMs = 10000;
    /**
     * Private copy made by copyRoomInfo. It always holds the seven known keys, with an empty
     * string for any key the caller omitted, and is read for room_id, biz, client_id, stream_index
     * and room_secret during the session.
     */
    private Map<String, String> roomInfo;
    private WMRTCCallback callback;
    private CallParameters callParameters;
    /**
     * Decides whether the local peer carries video. initLocalViewRenderer reads it when it builds
     * the local peer, so setCallParameters must run before that call. resetState puts it back to
     * true.
     */
    private boolean videoCall = true;
    private boolean camera2Supported;
    private SurfaceViewRenderer localRenderer;
    /**
     * Remote video renderers keyed by client id. removeRemoteUser removes single entries, and
     * releaseRenderers releases and clears all of them.
     */
    private Map<String, SurfaceViewRenderer> remoteRenderers = new HashMap<>();
    /**
     * Static and volatile because the static initializer and the ReLinker listener both write it.
     * It is shared by every session in the process.
     */
    private static volatile boolean libraryLoaded;
    /**
     * One EGL context per remote video client, created in startRemoteView. It is released either
     * alone by removeRemoteUser or together with the others by releaseRenderers.
     */
    private ConcurrentHashMap<String, EglBase> remoteEglBases = new ConcurrentHashMap<>();

    /**
     * EGL context shared by the local renderer and the local peer. releaseRenderers releases it
     * and sets it to null, and initLocalViewRenderer creates a new one.
     */
    private EglBase eglBase;
    private boolean micEnabled = true;
    /**
     * Set true when initLocalViewRenderer builds the local peer and cleared by joinRoom.
     * setupPeerConnection refuses to connect while it is true, so the local peer is connected at
     * most once per join.
     */
    private boolean peerCreated;
    /**
     * Latch for scheduleError: only the first error after joinRoom or resetState reaches
     * handleError.
     */
    private boolean errorReported;
    /**
     * Device description (os_type, os_version, client_type) that joinRoom sends to signaling
     * together with roomInfo.
     */
    private Map<String, String> extraParams;

    /**
     * True after the local peer's ICE connects and false after it closes. Together with
     * connectedToServer it decides when onExitedRoom fires.
     */
    private boolean localIceConnected;
    /**
     * Set by onIceServers and cleared on join, server close or resetState. startRemoteAudio,
     * startRemoteView and setupPeerConnection all refuse to run without it.
     */
    private boolean connectedToServer = false;
    /**
     * Join start time in milliseconds. It is used only to log delays.
     */
    private long startTime= 0;

    /**
     * Built by the first createPeerConnection call and reused by every later peer, local and
     * remote alike.
     */
    private PeerConnectionWrapper.PeerConnectionParameters peerConnectionParameters;
    private PeerConnectionWrapper peerConnection = null;
    /**
     * Last SDP produced by the local peer, kept before it is sent in onLocalDescription.
     */
    private SessionDescription localDescription = null;
    /**
     * Created fresh on each joinRoom. By client id it stores each remote peer, its stream index
     * and an ICE candidate counter, and it is released in disconnectOnMain.
     */
    private ClientInfoManager transactions = null;
    /**
     * Offers from remote clients, keyed by client id, kept until startRemoteView or
     * startRemoteAudio applies them to a new peer.
     */
    private Map<String, SessionDescription> remoteDescriptions = new HashMap<>();

    private AudioManagerWrapper audioManager = null;
    /**
     * ICE server configuration received in onIceServers. Every peer, local or remote, is connected
     * with it.
     */
    private IceServerConfig roomServerConfig;
    private SignalingCallback signaling;
    private SignalingCallback.SignalingMessage signalingParameters;

    static {
        // Runs once when the class loads. If loading fails, libraryLoaded stays false and joinRoom
        // tries again through ReLinker, so the error never leaves this block.
        try {
            System.loadLibrary("wrtc_so");

            WLogUtils.d("loadlibrary", " WRTCSession System.loadlibrary");
            libraryLoaded = true;
            Logging.setNativeLibLoaded(true);
        } catch (UnsatisfiedLinkError e) {
            WLogUtils.e("WMRTCSession", "loadlibrary:" + e.getMessage());
            libraryLoaded = false;
        }
    }



    /**
     * Leaves the session without a context. Only the public constructor runs init.
     */
    private WMRTCSession() {

    }

    public WMRTCSession(Context context) {
        this.init(context);
    }

    public void init(Context context) {
        // With a null context nothing is set, and the failure is only logged, never reported
        // through the callback.
        if (context == null) {
            WLogUtils.e("WMRTCSession", "WMRTC初始化失败,context不能为空");
            return;
        }

        // Keeping the application context means the session does not hold on to a short-lived
        // Activity.
        mContext = context.getApplicationContext();
        WLogUtils.d("WMRTCSession", "当前SDK版本：" + WMRTCUtils.getSDKVersion());
        addDeviceInfo(mContext);
    }


    private void addDeviceInfo(Context context) {
        if (context == null) {
            return;
        }

        // Created lazily so that a repeated init writes into the same map. The three keys are
        // overwritten each time.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put("os_type", "android");
        extraParams.put("os_version", WMRTCUtils.getOSVersion());
        extraParams.put("client_type", "app");
    }

    public void setWMRTCCallback(WMRTCCallback callback) {
        this.callback = callback;
    }

    /**
     * A null argument keeps the previous videoCall value. Resolution and quality-scaler settings
     * only take effect if this runs before the first peer is created, because createPeerConnection
     * builds its parameters once.
     */
    public void setCallParameters(CallParameters callParameters) {
        this.callParameters = callParameters;
        if (this.callParameters != null)
            videoCall = callParameters.isVideoCall();
    }


    public void initLocalViewRenderer(SurfaceViewRenderer localRender) {
        // Releasing first also releases any remote renderers and sets eglBase to null, so the
        // check below always creates a new EGL context.
        releaseRenderers();

        this.localRenderer = localRender;
        if (eglBase == null) {
            eglBase = EglBase.create();
        }

        if (localRender != null) {
            localRender.init(eglBase.getEglBaseContext(), rendererEvents);
        }


        // startTime stays 0 until the first joinRoom, so this delay is meaningful only when the
        // method runs again after a join.
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - startTime;
        // An earlier local peer is closed and disposed before it is replaced, so calling this
        // twice leaves only one live local peer.
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection.dispose();
        }
        peerConnection = createPeerConnection(videoCall);
        WLogUtils.d("WMRTCSession", "Creating peer connection, delay=" + delta + "ms");
        // Marks the local peer as built. joinRoom clears the flag again so that
        // setupPeerConnection can later connect this same peer.
        peerCreated = true;

        // A failure here is reported through reportRoomError as status 2006, on the main thread.
        if (peerConnection == null ||  ((videoCall && eglBase == null))) {
            reportRoomError("init local peerconnection error");
            return;
        }
        // Audio-only calls pass no EGL context, although the local renderer was still initialised
        // above.
        peerConnection.setupRenderers(videoCall ? eglBase.getEglBaseContext() : null,
                localRender, null, true);
    }


    /**
     * Moves this side's camera preview to another renderer; the session, its room and its
     * connections are kept.
     */
    public void moveLocalViewRenderer(SurfaceViewRenderer localRender) {
        // Returns silently unless initLocalViewRenderer has already built a peer and an EGL
        // context. The previous renderer is not released here.
        if (peerConnection == null || eglBase == null || localRender == null) {
            return;
        }
        localRender.init(eglBase.getEglBaseContext(), rendererEvents);
        this.localRenderer = localRender;
        peerConnection.setupRenderers(eglBase.getEglBaseContext(), localRender, null, true);
    }


    private void setupLogging() {
        // Forwards native log lines to WLogUtils at the matching Android level. Levels other than
        // the five listed are dropped. joinRoom installs this callback only after the library is
        // known to be loaded.
        Logging.setLoggingCallBack(new ILogCallback() {
            @Override
            public void onLogCallBack(int logLevel, String className, String logMessage) {
                switch (logLevel) {
                    case Log.ERROR:
                        WLogUtils.e(className, logMessage);
                        break;
                    case Log.VERBOSE:
                        WLogUtils.v(className, logMessage);
                        break;
                    case Log.WARN:
                        WLogUtils.w(className, logMessage);
                        break;
                    case Log.DEBUG:
                        WLogUtils.d(className, logMessage);
                        break;
                    case Log.INFO:
                        WLogUtils.i(className, logMessage);
                        break;
                    default:
                        break;
                }
            }
        });

        WLogUtils.d("WMRTC", "version = 1.1.8.3");
    }

    /**
     * 进入房间
     */
    public void joinRoom(Map<String, String> roomInfo) {
        // The static initializer may have failed, so ReLinker gets a second try here. If that also
        // fails, resources from any earlier session are torn down before status 2001 is reported.
        if (!libraryLoaded) {
            boolean loadNativeState = loadNativeLibrary(mContext);
            if (!loadNativeState) {
                disconnect();
                reportJoinError("loadlibrary failed");
                return;
            }

            Logging.setNativeLibLoaded(libraryLoaded);
        }


        setupLogging();

        // Copies before checking, so this.roomInfo always holds the seven known keys. A null map
        // keeps the previous copy in place and then fails the check.
        copyRoomInfo(roomInfo);
        if (!checkRoomInfo(roomInfo)) {
            reportJoinError("roomInfo params error");
            return;
        }

        // joinRoom never creates the local peer itself. initLocalViewRenderer must have built it,
        // and for video calls an EGL context must exist.
        if (peerConnection == null || ((videoCall && eglBase == null))) {
            reportJoinError("please call initLocalViewRenderer() method first before join room!");
            return;
        }

        // Per-join state is reset here. Clearing peerCreated lets onIceServers connect the peer
        // that initLocalViewRenderer built.
        this.transactions = new ClientInfoManager();
        this.connectedToServer = false;
        this.peerCreated = false;
        this.errorReported = false;
        // The session is the sink for signaling events. Passing the join message to
        // onMessageReceived starts the exchange, and the ICE server reply comes back in
        // onIceServers.
        this.signaling = new SignalingClient(this, new TaskExecutor());
        this.signalingParameters = new SignalingCallback.SignalingMessage(this.roomInfo, this.extraParams, false);
        startTime= System.currentTimeMillis();
        signaling.onMessageReceived(this.signalingParameters);
    }

    public void release() {
        // Pending runnables and the queued ICE-connected message are dropped first, so nothing
        // queued runs after teardown. If disconnect is called off the main thread, it posts one
        // new runnable afterwards.
        handler.removeCallbacksAndMessages(null);
        disconnect();
    }

    /**
     * A room is valid only when room_id is non-empty; the other keys are not checked. For example,
     * {room_id=""} fails and {room_id="r1"} passes.
     */
    private boolean checkRoomInfo(Map<String, String> roomInfo) {
        boolean isRightRoomInfo;
        if (roomInfo == null) {
            isRightRoomInfo = false;
        } else {
            String mRoomId = roomInfo.get("room_id");
            WLogUtils.d(TAG, "checkRoomInfo mRoomId : " + mRoomId);
            if (!TextUtils.isEmpty(mRoomId)) {
                isRightRoomInfo = true;
            } else {
                isRightRoomInfo = false;
            }
        }

        return isRightRoomInfo;
    }

    /**
     * Example: {room_id=r1, token=t, extra=x} becomes room_id=r1 and token=t, with empty strings
     * for client_id, biz, room_secret, coordinate and stream_index. The extra key is dropped.
     */
    private void copyRoomInfo(Map<String, String> roomInfo) {
        if (roomInfo == null)
            return;
        this.roomInfo = new HashMap<>();
        copyParam(roomInfo, this.roomInfo, "room_id");
        copyParam(roomInfo, this.roomInfo, "client_id");
        copyParam(roomInfo, this.roomInfo, "token");
        copyParam(roomInfo, this.roomInfo, "biz");
        copyParam(roomInfo, this.roomInfo, "room_secret");
        copyParam(roomInfo, this.roomInfo, "coordinate");
        copyParam(roomInfo, this.roomInfo, "stream_index");
    }

    //退出房间
    public void leaveRoom() {
        WLogUtils.d(TAG, "outRoom");
        // Only asks the server to leave, identified by this client's stream index. Local teardown
        // waits for onReady, which calls disconnect.
        if (!checkRoomInfo(roomInfo)) {
            WLogUtils.e(TAG, "退出房间失败");
            return;
        }

        if (signaling != null && roomInfo != null) {
            signaling.onServerMessage(roomInfo.get("stream_index"));
        }
    }

    /**
     * 操作房间内的用户请求是否进入房间
     *
     * @param client 申请人的相关信息 对象
     */
    public void agreeRemoteUser(Client client, boolean isAllow) {
        WLogUtils.d(TAG, "agreeRemoteUserInRoom");
        // Requires a valid room, and transactions must exist, which means joinRoom has run. The
        // decision is sent through signaling.onClientReady only if signaling is still present.
        if (!checkRoomInfo(roomInfo) || transactions == null) {
            WLogUtils.e(TAG, "操作目标用户是否进入房间失败");
            return;
        }

        if (client == null || TextUtils.isEmpty(client.getClientId())) {
            WLogUtils.e(TAG, "操作目标用户是否进入房间失败,传入的client异常");
            return;
        }

        if (signaling != null) {
            signaling.onClientReady(client, isAllow);
        }
    }

    /**
     * 申请人确认进房操作
     */
    public void applicantConfirmJoinRoom(boolean isAllowed) {
        WLogUtils.d(TAG, "agreeRemoteUserInRoom");
        // Same preconditions as agreeRemoteUser. Here the applicant's own yes or no goes to
        // signaling.
        if (!checkRoomInfo(roomInfo) || transactions == null) {
            WLogUtils.e(TAG, "操作目标用户是否进入房间失败");
            return;
        }

        if (signaling != null) {
            signaling.applicantConfirmJoinRoom(isAllowed);
        }
    }

    public void startRemoteAudio(Client client) {
        WLogUtils.d(TAG, "startRemoteAudio enter");

        // Valid only after onIceServers has set connectedToServer and roomServerConfig for the
        // current join.
        if (!connectedToServer) {
            WLogUtils.e(TAG,
                    "can't Creating peer connection, please join a room first!");
            return;
        }

        if (client == null) {
            WLogUtils.e(TAG,
                    "can't Creating peer connection, client  is null");
            return;
        }

        if (roomServerConfig == null || roomInfo == null) {
            WLogUtils.e(TAG,
                    "can't Creating peer connection, signalingParameters or mRoomInfo is null");
            return;
        }

        // Builds an audio-only peer for this remote client with the shared parameters. It answers
        // the offer that onClientSdp stored.
        PeerConnectionWrapper peerConnection = createPeerConnection(false);
        if (peerConnection == null) {
            WLogUtils.e(TAG, "startRemoteAudio param error!");
            return;
        }

        peerConnection.setClient(client);
        // Registering the peer by client id lets notifyCallConnected, onLocalDescription,
        // onIceCandidate and removeRemoteUser find it later.
        transactions.putPeer(client.getClientId(),
                peerConnection);
        // Stats arrive every 2000 ms and feed onStatsReport, which extracts audio levels.
        peerConnection.enableStatsEvents(true, 2000);
        peerConnection.setupRenderers(null, null,
                null, false);
        // The order matters: the peer connects with the ICE configuration, the stored offer is
        // applied, and only then can an answer be created. The answer comes back through
        // onLocalDescription.
        peerConnection.connect(this.roomServerConfig);
        peerConnection.setRemoteDescription(remoteDescriptions.get(client.getClientId()));
        WLogUtils.d(TAG, "Creating ANSWER");
        peerConnection.createAnswer();
        WLogUtils.d(TAG, "startRemoteAudio exit");

    }

    public void startRemoteView(Client client, SurfaceViewRenderer remoteRenderer) {
        WLogUtils.d(TAG, "startRemoteView enter");

        if (!connectedToServer) {
            WLogUtils.e(TAG,
                    "can't Creating peer connection, please join a room first!");
            return;
        }

        if (client == null || remoteRenderer == null) {
            WLogUtils.e(TAG,
                    "can't Creating peer connection, client or remoteRender is null");
            return;
        }

        if (roomServerConfig == null || roomInfo == null) {
            WLogUtils.e(TAG,
                    "can't Creating peer connection, signalingParameters or mRoomInfo is null");
            return;
        }


        // Each remote video gets its own EGL context keyed by client id, so removeRemoteUser can
        // release one client's context alone.
        PeerConnectionWrapper peerConnection = createPeerConnection(true);

        remoteEglBases.put(client.getClientId(), EglBase.create());

        if (peerConnection == null || remoteRenderer == null) {
            WLogUtils.e(TAG, "startRemoteView param error!");
            return;
        }

        peerConnection.setClient(client);
        remoteRenderers.put(client.getClientId(), remoteRenderer);
        transactions.putPeer(client.getClientId(),
                peerConnection);
        peerConnection.enableStatsEvents(true, 2000);
        // The renderer and the peer's remote video sink share that client's EGL context.
        remoteRenderer.init(this.remoteEglBases.get(client.getClientId()).getEglBaseContext(), rendererEvents);
        peerConnection.setupRenderers(this.remoteEglBases.get(client.getClientId()).getEglBaseContext(), null,
                remoteRenderer, false);
        peerConnection.connect(this.roomServerConfig);
        peerConnection.setRemoteDescription(remoteDescriptions.get(client.getClientId()));
        WLogUtils.d(TAG, "Creating ANSWER");
        peerConnection.createAnswer();
        WLogUtils.d(TAG, "startRemoteView exit");
    }

    /**
     * Stores the room secret, turning null into an empty string, then starts the local offer
     * through onDisconnected and createOffer. The resulting SDP is sent in onLocalDescription.
     * joinRoom must already have copied roomInfo.
     */
    public void startLocalView(String roomSecret) {
        if (roomInfo != null) {
            roomInfo.put("room_secret", roomSecret == null? "": roomSecret);
            onDisconnected();
        } else {
            reportJoinError("start local view failed, roomInfo is null,please ensure call joinRoom first");
        }
    }

    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        WLogUtils.d(TAG, "switchCamera");

        // Affects only the local peer. Remote peers carry no camera.
        if (peerConnection != null) {
            peerConnection.switchCamera();
        }
    }

    /**
     * 是否禁音
     */
    public boolean onToggleMicMute() {
        // Flips the state only when a local peer exists and returns the resulting state. Starting
        // from true, the first call returns false and the second returns true. Without a peer, the
        // unchanged value is returned.
        WLogUtils.d(TAG, "onToggleMicMute");
        if (peerConnection != null) {
            micEnabled = !micEnabled;
            peerConnection.setAudioEnabled(micEnabled);
        }
        return micEnabled;
    }

    /**
     * 是否打开扬声器
     *
     */
    public void enableSpeaker(boolean isSpeaker) {
        // The audio manager is created lazily. disconnectOnMain closes it and sets it to null, so
        // the next call after a teardown creates a new one.
        if (audioManager == null) {
            initAudioManager();
        }
        audioManager.setSpeakerphoneOn(isSpeaker);
    }

    /**
     * 是否禁用摄像头
     */
    public void onCameraEnable(boolean isCameraEnable) {
        WLogUtils.d(TAG, "onCameraEnable : " + isCameraEnable);

        if (peerConnection != null) {
            peerConnection.setVideoEnabled(isCameraEnable);
        }
    }

    public void sendPenetrateMessage(String message) {
        // A null message becomes an empty string. Nothing is sent before joinRoom or after
        // disconnect, when signaling is null.
        if (message == null) {
            message = "";
        }

        if (signaling != null) {
            signaling.sendPenetrateMessage(message);
        }
    }


    public void notifyCallConnected(final Client client) {
        // Precondition: client is non-null. Nothing happens, not even the callback, while no local
        // peer exists, even when the client is remote. A local client marks the local peer; a
        // remote client's peer is looked up by id.
        if (peerConnection == null) {
            return;
        }

        if (client.isLocal()) {
            WLogUtils.d(TAG, "callConnected");
            peerConnection.setCallConnected(true);
        } else {
            if (transactions == null) {
                return;
            }
            PeerConnectionWrapper peerConnection = transactions.getPeer(client.getClientId());

            if (peerConnection != null) {
                peerConnection.setCallConnected(true);
            }

        }

        if (callback != null) {
            callback.onCallConnected(client);
        }
    }

    /**
     * Reported as status 2006 with error code -1. The Handler delivers it on the main thread.
     */
    private void reportRoomError(final String description) {
        WLogUtils.e(TAG, "failed to in room, description: " + description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(2006, -1, description);

                }
            }
        });
    }

    /**
     * Same path as reportRoomError, but with status 2001. Every join-time precondition failure
     * uses this status.
     */
    private void reportJoinError(final String description) {
        WLogUtils.e(TAG, "failed to in room, description: " + description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(2001, -1, description);

                }
            }
        });
    }

    /**
     * The check and the latch run on the main thread, so errors arriving at the same time from
     * signaling and peer threads still produce a single handleError, which also disconnects. For
     * example, if a camera error (2004) is posted before a local peer error (2005), only 2004
     * reaches the callback.
     */
    private void scheduleError(final int status, final String description) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!errorReported) {
                    errorReported = true;
                    handleError(status, description);
                }
            }
        });
    }

    // -----Implementation of SignalingCallback.SignalingEvents----------------
    @Override
    public void onIceServers(final IceServerConfig config) {
        // A repeated ICE server message after the local peer is already created is ignored, so the
        // peer is not connected twice.
        if (peerConnection != null && peerConnection.isCreated()) {
            return;
        }

        WLogUtils.d(TAG, "onConnectedToRoomServer");

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRoomStatus(1001, "长连接建立成功");
                }
            }
        });
        // These must be set before setupPeerConnection, which checks both.
        connectedToServer = true;
        roomServerConfig = config;
        setupPeerConnection();


        // The local client is rebuilt from roomInfo, where missing keys read as empty strings, and
        // passed to signaling.onClientLeft.
        if (signaling != null) {
            String biz = roomInfo
                    .get("biz");
            String clientId = roomInfo
                    .get("client_id");
            Client client = new Client(true,
                    biz,
                    clientId);
            client.setStreamIndex(roomInfo
                    .get("stream_index"));
            signaling.onClientLeft(client);
        }

    }

    @Override
    public void onClientSdp(final Client client, final SessionDescription sdp, final String streamIndex) {
        // A null client marks the answer to the local peer's offer. A non-null client marks an
        // offer from a remote user, which is kept until the app calls startRemoteView or
        // startRemoteAudio.
        if (sdp == null) {
            WLogUtils.e(TAG, "remote sdp is null");
            return;
        }
        WLogUtils.d(TAG, "onRemoteDescription: " + sdp.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    long currentTime = System.currentTimeMillis();
                    long delta = currentTime - startTime;

                    if (peerConnection == null) {
                        WLogUtils.e(TAG, "Received remote SDP for non-initilized peer connection.");
                        return;
                    }

                    WLogUtils.d(TAG, "Received remote " + sdp.type + ", delay=" + delta + "ms");
                    peerConnection.setRemoteDescription(sdp);
                } else {
                    // The stream index stored for this client is later sent with the answer in
                    // onLocalDescription.
                    remoteDescriptions.put(client.getClientId(),
                            sdp);
                    transactions.putStreamIndex(client.getClientId(), streamIndex);
                    if (callback != null) {
                        callback.onRemoteUserInRoom(client);
                    }
                }
            }
        });
    }


    @Override
    public void onConnectionChanged(String status) {
        // The status text becomes the description of a 2001 error.
        reportJoinError(status);
    }

    @Override
    public void onRoomError(int status, int errorCode, String errorMessage) {
        // Passed straight through on the calling thread, unlike the events that are posted to the
        // Handler.
        if (callback != null) {
            callback.onError(status, errorCode, errorMessage);
        }
    }

    @Override
    public void onServerError(int type, String errorMessage) {
        WLogUtils.d(TAG, "code=" + type + ",description: " + errorMessage);
        scheduleError(type, errorMessage);
    }

    @Override
    public void onReady() {
        WLogUtils.d(TAG, "自己退出房间成功");
        // Reply to leaveRoom. Resources are released, but flags such as connectedToServer are not
        // reset here.
        disconnect();

    }

    @Override
    public void onNetworkStatus(final boolean isServerClose) {
        WLogUtils.d(TAG, "onRoomServerClose");
        // When the server link closes, the room counts as exited only if local ICE is already
        // down. Otherwise onPeerConnectionClosed fires onExitedRoom later. resetState runs only
        // when a callback is registered.
        if (isServerClose) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectedToServer = false;

                        if (localIceConnected) {
                            return;
                        } else {
                            if (callback != null) {
                                resetState();
                                callback.onExitedRoom();
                            }
                        }
                    }
                });
            }
        } else {
            // On a non-closing status while local ICE is up, signaling.onRoomJoined is posted with
            // a 1 ms delay, so it runs after work already queued on the main thread.
            if (localIceConnected && signaling != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (signaling != null) {
                            signaling.onRoomJoined();
                        }
                    }
                }, 1);
            }
        }
    }

    @Override
    public void onRemoteUserOutRoom(final Client client) {
        // Reports without a client id are dropped. Cleanup runs on the calling thread before the
        // callback is posted, and removeRemoteUser needs transactions, so joinRoom must have run.
        if (client == null || TextUtils.isEmpty(client.getClientId())) {
            WLogUtils.e(TAG, "远端用户退出房间消息异常，client或clientId为空");
            return;
        }
        WLogUtils.d(TAG, "用户退出房间,client id: " + client.getClientId());
        removeRemoteUser(client.getClientId());
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onRemoteUserOutRoom(client);
                    }

                }
            });
        }
    }

    @Override
    public void onRoomInfo(final RoomInfo roomInfo) {
        // Relayed unchanged to onReJoinRoom on the main thread. The session's own state is not
        // touched.
        WLogUtils.d(TAG, "重入房间");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onReJoinRoom(roomInfo);
                    }

                }
            });
        }
    }

    @Override
    public void onDisconnected() {
        // Starts the local offer through createOffer. startLocalView also calls this method
        // directly.
        WLogUtils.d(TAG, "创建媒体流offer，开始进入房间");
        createOffer();
    }

    @Override
    public void onJoinRoomCheckIn(final int status, final String errorMessage) {
        // Relayed unchanged to the callback on the main thread.
        WLogUtils.d(TAG, "加入房间，check in结果回调");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onJoinRoomCheckIn(status, errorMessage);
                    }

                }
            });
        }
    }

    @Override
    public void onClientConnected(final Client client) {
        WLogUtils.d(TAG, "申请进入房间");
        // Requests without a client id are dropped. Valid ones reach onJoinRoomApply, and
        // agreeRemoteUser sends the host's decision.
        if (client == null || client.getClientId() == null) {
            WLogUtils.d(TAG, "申请进入房间失败，申请方client信息异常");
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onJoinRoomApply(client);
                    }

                }
            });
        }
    }

    @Override
    public void onRoomSignal(final String confirmId, final String confirmResult) {
        // Relayed unchanged to onJoinRoomConfirm on the main thread.
        WLogUtils.d(TAG, "申请进入房间结果回调");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onJoinRoomConfirm(confirmId, confirmResult);
                    }

                }
            });
        }
    }

    @Override
    public void onClientJoined(final int status, final Client client) {
        // Events without a client id are dropped; the rest are posted with their status code.
        WLogUtils.d(TAG, "onAgreeRemoteUserInRoom" + " code:" + status);
        if (client == null || client.getClientId() == null) {
            WLogUtils.d(TAG, "onAgreeRemoteUserInRoom异常，client为空");
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAgreeRemoteUserJoinRoom(status, client);
                    }

                }
            });
        }
    }

    @Override
    public void onClientMessage(final Client client, final String result) {
        WLogUtils.d(TAG, "remote user operate camera:" + result);
        if (client == null || client.getClientId() == null) {
            WLogUtils.d(TAG, "onCameraInfo异常，client为空");
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onRemoteUserCameraState(client, result);
                    }

                }
            });
        }
    }

    @Override
    public void onPenetrateInfo(final Client client, final String result) {
        // Messages sent through sendPenetrateMessage by other clients presumably arrive here.
        // Events without a client id are dropped.
        WLogUtils.d(TAG, "onPenetrateInfo:" + result);

        if (client == null || client.getClientId() == null) {
            WLogUtils.d(TAG, "onPenetrateInfo异常，client为空");
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPenetrateInfo(client, result);
                    }

                }
            });
        }
    }

    @Override
    public void onApplicantConfirmResult(final Client client, final String result) {
        // Events without a client id are dropped; the result string is passed on unchanged.
        WLogUtils.d(TAG, "onApplicantConfirmResult:" + result);

        if (client == null || client.getClientId() == null) {
            WLogUtils.d(TAG, "onPenetrateInfo异常，client为空");
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onApplicantConfirmResult(client, result);
                    }

                }
            });
        }
    }

    @Override
    public void onWarning(String warningMessage) {
        if (callback != null) {
            callback.onError(2011, -1, warningMessage);
        }
    }

    @Override
    public void onConnected() {
        // Only the app is told. The session's own resources stay in place until the app releases
        // them.
        WLogUtils.d(TAG, "被强制退出房间");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCoerciveLeaveRoom();
                    }

                }
            });
        }
    }

    // -----Implementation of PeerConnectionWrapper.PeerConnectionEvents.---------
    // Send local peer connection SDP and ICE candidates to remote party.
    @Override
    public void onLocalDescription(final Client client, final SessionDescription sdp) {
        // Called both for the local peer's offer and for each remote peer's answer, and sdp must
        // be non-null. Sending is deferred to the main thread so that roomInfo and transactions
        // are read there.
        WLogUtils.d(TAG, "onLocalDescription: " + sdp.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (signaling == null || client == null) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                long delta = currentTime - startTime;
                WLogUtils.d(TAG, "Sending " + sdp.type + ", delay=" + delta + "ms, clientId: " + client.getClientId());
                // A local SDP is sent with this client's own stream index. A remote answer uses
                // the stream index that onClientSdp recorded for that client.
                if (client.isLocal()) {
                    localDescription = sdp;
                    signaling.onLocalDescription(localDescription, roomInfo.get("stream_index"));
                } else {
                    String transaction = transactions.getStreamIndex(client.getClientId());
                    WLogUtils.d(TAG, "transaction: " + transaction + ",ClientId: " + client.getClientId());
                    signaling.onSessionDescription(client, transaction, sdp);
                }
            }
        });

    }

    @Override
    public void onIceCandidate(final Client client, final IceCandidate candidate) {
        WLogUtils.d(TAG, "onIceCandidate: " + candidate.toString());
        WLogUtils.d(TAG, "onIceCandidate");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The per-client counter from transactions numbers the candidates sent. It stays 0
                // when the client is null or no join has happened.
                int counter = 0;
                if (client != null && transactions != null) {
                    counter = transactions.incrementCounter(client.getClientId());
                }

                if (signaling != null) {


                    signaling.onIceCandidate(client, candidate,
                            counter);
                }
            }
        });

    }

    /**
     * Removed candidates are not forwarded.
     */
    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
    }

    @Override
    public void onIceConnected(Client client) {
        WLogUtils.d(TAG, "onIceConnected");
        // Sent as message 100 rather than as a Runnable. release's removeCallbacksAndMessages also
        // drops it, and handleMessage handles it.
        Message message = Message.obtain();
        message.what = 100;
        message.obj = client;
        handler.sendMessage(message);

    }


    @Override
    public void onPeerConnectionClosed(final Client client) {
        // Only the local peer's closure matters; remote closures are logged and otherwise ignored.
        // Together with onNetworkStatus, whichever goes down last, local ICE or the server link,
        // triggers onExitedRoom.
        if (client == null || TextUtils.isEmpty(client.getClientId())) {
            WLogUtils.e(TAG, "onPeerConnectionClosed, client为空");
            return;
        }
        WLogUtils.e(TAG, "onPeerConnectionClosed, client id: " + client.getClientId());
        if (client.isLocal()) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        localIceConnected = false;
                        if (connectedToServer) {
                            return;
                        } else {
                            if (callback != null) {
                                resetState();
                                callback.onExitedRoom();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPeerConnectionError(final Client client, final String errorCode, final String description) {
        WLogUtils.e(TAG, "onPeerConnectionError");
        // Remote peer errors are ignored. A local peer error goes through scheduleError as status
        // 2005, which disconnects.
        if (client == null) {
            return;
        }
        if (client.isLocal()) {
            scheduleError(2005, description);
        }

    }

    @Override
    public void onCameraError(String errorMessage) {
        WLogUtils.e(TAG, "onCameraError");
        // Reported as status 2004 through the same single-shot error path, which disconnects.
        scheduleError(2004, errorMessage);
    }

    @Override
    public void setCameraEnabled(boolean enable) {
        WLogUtils.e(TAG, "set camera enable : " + enable);
        // Forwards the local camera state to signaling.onConnectionChanged. It is dropped when
        // signaling is null.
        if (signaling != null) {

            signaling.onConnectionChanged(enable);
        }
    }

    @Override
    public void onStatsReport(final Client client, final StatsReport[] stats) {
        // Empty or null report arrays are ignored before anything is posted.
        if (stats == null || stats.length == 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This block only advances the timer: once more than 10 s have passed, the first
                // qualifying report raises statsCounter to 1, and the next one resets
                // lastStatsTime and sets the counter back to 0.
                if (System.currentTimeMillis() - lastStatsTime > 10 * 1000) {
                    if (statsCounter == 1) {
                        lastStatsTime = System.currentTimeMillis();
                        statsCounter = 0;
                    } else {
                        statsCounter++;
                    }

                    for (StatsReport statsReport : stats) {
                        if (!TextUtils.isEmpty(statsReport.id) && !TextUtils.equals(statsReport.type, "ssrc")) {
                            TextUtils.equals(statsReport.type, "VideoBwe");
                        }
                    }
                }
                // Every report is logged. For ssrc reports, an id containing "send" gives the
                // microphone input level and one containing "recv" the playback level. Only the
                // first matching value in each report is used.
                for (StatsReport report : stats) {
                    WLogUtils.systemLogd("WMRTCSession", "statsreport:" + report.toString());
                    if (TextUtils.equals(report.type, "ssrc") && !TextUtils.isEmpty(report.id)) {
                        if (report.id.contains("send")) {
                            for (StatsReport.Value item : report.values) {

                                if (TextUtils.equals(item.name, "audioInputLevel")) {
                                    // Integer.valueOf expects a decimal integer string here. The
                                    // level goes to the callback with the client whose peer
                                    // produced the stats.
                                    int audioLevel = Integer.valueOf(item.value);
                                    WLogUtils.systemLogd("WMRTCSession", "ssrc_send audioInputLevel:" + audioLevel);
                                    if (callback != null) {
                                        callback.onAudioLevelChange(client, audioLevel);
                                    }
                                    break;
                                }

                            }
                        } else {
                            if (report.id.contains("recv")) {
                                for (StatsReport.Value item : report.values) {

                                    if (TextUtils.equals(item.name, "audioOutputLevel")) {
                                        int audioLevel = Integer.valueOf(item.value);
                                        WLogUtils.systemLogd("WMRTCSession", "ssrc_recv audioOutputLevel:" + audioLevel);
                                        if (callback != null) {
                                            callback.onAudioLevelChange(client, audioLevel);
                                        }
                                        break;
                                    }

                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Together with lastStatsTime, this paces the first block of onStatsReport. Both start at 0.
     */
    private int statsCounter;

    private long lastStatsTime;

    /**
     * Called only from onIceServers. It gives the peer built by initLocalViewRenderer the local
     * client identity from roomInfo and connects it with the received ICE configuration.
     */
    private void setupPeerConnection() {
        if (!connectedToServer) {
            reportJoinError("can't Creating peer connection, please join a room first!");
            return;
        }

        // peerCreated is true here only if initLocalViewRenderer ran again after joinRoom cleared
        // it.
        if (peerCreated || roomServerConfig == null || roomInfo == null) {
            reportJoinError("can't Creating peer connection, already create pc or internal error");
            return;
        }

        if (peerConnection == null || ((videoCall && eglBase == null))) {
            reportJoinError("can't Creating peer connection, internal error");
            return;
        }

        String biz = roomInfo
                .get("biz");
        String clientId = roomInfo
                .get("client_id");
        Client client = new Client(true,
                biz,
                clientId);
        client.setStreamIndex(roomInfo
                .get("stream_index"));
        peerConnection.setClient(client);
        peerConnection.connect(roomServerConfig);
    }

    /**
     * The offer is delivered asynchronously through onLocalDescription with the local client.
     */
    private void createOffer() {
        WLogUtils.d(TAG, "Creating OFFER");

        if (peerConnection == null) {
            reportJoinError("can't Creating offer, client is null");
            return;
        }

        if (peerConnection != null) {
            peerConnection.createOffer();
        }
    }

    /**
     * Camera2 support and all parameters are fixed by the first call. For example, with no
     * CallParameters, the first call from initLocalViewRenderer with videoCall true builds
     * 720x1280 H264 and OPUS parameters. A later startRemoteAudio reuses them while still passing
     * false to init.
     */
    private PeerConnectionWrapper createPeerConnection(boolean isVideoCall) {
        if (peerConnectionParameters == null) {
            camera2Supported = Camera2Enumerator.isSupported(mContext);

            peerConnectionParameters = new PeerConnectionWrapper.PeerConnectionParameters(
                    isVideoCall, false, false, camera2Supported,
                    callParameters != null ? callParameters.getWidth() : 720,
                    callParameters != null ? callParameters.getHeight() : 1280, 0, 0,
                    "H264", true, true, 0, "OPUS", false,
                    false, true, false, false, false,
                    false, callParameters != null && callParameters.isEnableQualityScaler());
        }

        PeerConnectionWrapper peerConnection = new PeerConnectionWrapper();
        peerConnection.init(mContext,
                peerConnectionParameters, this, isVideoCall);

        return peerConnection;
    }

    /**
     * The wrapper is created and initialised before use; enableSpeaker is the only caller.
     */
    private void initAudioManager() {
        audioManager = AudioManagerWrapper.create(mContext);
        audioManager.init();
    }

    /**
     * The app is notified first, and the session is torn down after.
     */
    private void handleError(int status, String errorMessage) {
        WLogUtils.e(TAG, "error  status = " + status +
                "  errorMessage = " + errorMessage);
        onError(status, errorMessage);
        disconnect();
    }

    /**
     * Off the main thread, the work is posted to the main-looper handler and this method returns
     * at once, so teardown has not happened yet when it returns.
     */
    private void disconnect() {
        WLogUtils.d(TAG, "disconnect Thread-Name = " + Thread.currentThread().getName());
        if (!ThreadUtils2.isMainThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectOnMain();
                }
            });

            return;
        }

        disconnectOnMain();
    }

    /**
     * Remote peers are released through transactions, then the local peer, the audio manager and
     * the renderers; finally signaling is told and dropped. Each member is set to null after
     * release, so a second call skips it.
     */
    private void disconnectOnMain() {
        WLogUtils.d(TAG, "disconnectMain Thread-Name = " + Thread.currentThread().getName());

        if (transactions != null) {
            transactions.release();
        }
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
        releaseRenderers();

        if (signaling != null) {
            signaling.onRoomLeft();
            signaling = null;
        }
    }

    /**
     * Resets flags only; no resources are released. videoCall returns to true, so an audio-only
     * session must call setCallParameters again.
     */
    private void resetState() {
        localIceConnected = false;
        videoCall = true;
        connectedToServer = false;
        peerCreated = false;
        errorReported = false;
        micEnabled = true;
    }


    /**
     * EGL release failures are logged and swallowed, so the remaining contexts are still released.
     */
    private void releaseRenderers() {
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }

        for (SurfaceViewRenderer remoteRender : remoteRenderers.values()) {
            if (remoteRender != null) {
                remoteRender.release();
            }
        }
        long time = System.currentTimeMillis();
        remoteRenderers.clear();
        if (eglBase != null) {
            try {
                eglBase.release();
                WLogUtils.d(TAG, "releaseRender() called time = " + (System.currentTimeMillis() - time));
            } catch (RuntimeException e) {
                WLogUtils.e(TAG, e.toString());
            }
            eglBase = null;
        }

        for (Map.Entry<String, EglBase> entry : remoteEglBases.entrySet()) {
            EglBase item = entry.getValue();
            if (item != null) {
                try {
                    item.release();
                } catch (RuntimeException e) {
                    WLogUtils.e(TAG, e.toString());

                }
            }
        }
        WLogUtils.d(TAG, "releaseRender222() called time = " + (System.currentTimeMillis() - time));
        remoteEglBases.clear();
    }

    /**
     * Precondition: transactions is non-null, which means joinRoom has run. The remote peer is
     * closed here, but its entry in transactions is not removed by this method.
     */
    private void removeRemoteUser(String clientId) {
        PeerConnectionWrapper peerConnection = transactions.getPeer(clientId);
        if (peerConnection != null) {
            peerConnection.close();
        }
        remoteDescriptions.remove(clientId);
        SurfaceViewRenderer remoteRender = remoteRenderers.remove(clientId);
        if (remoteRender != null) {

            remoteRender.release();
        }
        if (remoteEglBases.containsKey(clientId)) {
            EglBase item = remoteEglBases.remove(clientId);
            if (item != null) {
                try {
                    item.release();
                } catch (RuntimeException e) {
                    WLogUtils.e(TAG, e.toString());

                }
            }
        }

    }


    /**
     * Public path to the callback with error code -1, called on the current thread. handleError
     * uses it before disconnecting.
     */
    public void onError(int status, String errorMessage) {
        WLogUtils.d(TAG, "onRoomStatus: " + status + " message:" + errorMessage);
        if (callback != null) {
            callback.onError(status, -1, errorMessage);
        }
    }

    /**
     * ReLinker's log messages are discarded, and the library name matches the static initializer.
     * The returned value is whatever libraryLoaded holds when loadLibrary returns.
     */
    private boolean loadNativeLibrary(Context context) {
        ReLinker.log(new ReLinker.Logger() {
            @Override
            public void log(String message) {
            }
        }).loadLibrary(context, "wrtc_so", String.valueOf(1), new ReLinker.LoadListener() {
            @Override
            public void success() {
                WLogUtils.d("WMRTCSession", "loadlibrary Relinker " + libraryLoaded);
                libraryLoaded = true;
            }

            @Override
            public void failure(String message, Throwable t) {
                WLogUtils.e(TAG, "loadlibrary Relinker failed :" + message);

                libraryLoaded = false;
            }
        });

        return libraryLoaded;
    }

    /**
     * A missing key is written as an empty string, so later get calls on roomInfo return "" rather
     * than null for it. A key present with a null value is copied as null.
     */
    private void copyParam(Map<String, String> src, Map<String, String> dest, String key) {
        if (TextUtils.isEmpty(key) || src == null || dest == null) {
            return;
        }

        if (src.containsKey(key)) {
            dest.put(key, src.get(key));
        } else {
            dest.put(key, "");
        }
    }


    private static final String TAG = "WMRTCSession";


    /**
     * Shared by the local renderer and every remote renderer. First-frame events are posted to the
     * main thread, while resolution changes reach the callback on the calling thread.
     */
    private final RendererCommon.RendererEvents rendererEvents = new RendererCommon.RendererEvents() {
        @Override
        public void onFirstFrameRendered(final SurfaceViewRenderer render) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFirstFrameRendered(render);
                    }
                }
            });
        }

        @Override
        public void onFrameResolutionChanged(final SurfaceViewRenderer renderer, int videoWidth, int videoHeight, int rotation) {
            WLogUtils.d(TAG, "onFrameResolutionChanged() called with: renderer = [" + renderer + "], width = [" + videoWidth + "], height = [" + videoHeight + "], i2 = [" + rotation + "]");
            if (callback != null) {
                callback.didChangeVideoSize(renderer, videoWidth, videoHeight);
            }
        }
    };

    /**
     * Bound to the main looper, so every posted runnable and message 100 run one at a time on the
     * UI thread. This serialises the flag updates made inside them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                long currentTime = System.currentTimeMillis();
                long delta = currentTime - startTime;
                WLogUtils.d(TAG, "onIceConnected");
                WLogUtils.d(TAG, "ICE connected, delay=" + delta + "ms");
                Client client = (Client) msg.obj;
                if (client == null) {
                    WLogUtils.e(TAG, "client is null");
                    return;
                }
                if (client.isLocal()) {
                    // The local peer's stats start only after its ICE connects, using the same
                    // 2000 ms period as the remote peers.
                    localIceConnected = true;

                    if (peerConnection == null) {
                        WLogUtils.w(TAG, "Call is connected in closed or error state");
                        return;
                    }

                    peerConnection.enableStatsEvents(true, 2000);
                }
                // Runs for local and remote clients alike, and ends in callback.onCallConnected.
                notifyCallConnected(client);

            }
        }
    };


}
