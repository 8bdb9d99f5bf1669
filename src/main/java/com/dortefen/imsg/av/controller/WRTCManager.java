package com.dortefen.imsg.av.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.gmacs.core.CommandManager;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.av.IMAVChatActivity;
import com.dortefen.imsg.av.floatwindow.FloatWindowManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.wmrtc.api.CallParameters;
import com.dortefen.wmrtc.api.Client;
import com.dortefen.wmrtc.api.RoomInfo;
import com.dortefen.wmrtc.api.WMRTC;
import com.dortefen.wmrtc.api.WMRTCCallback;
import com.dortefen.wmrtc.util.WMRTCUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one audio/video call of the app: its state (see State), the call screen's subscribers, and
 * the glue between the IM (the call is announced to the other side and its end recorded through
 * the IM command channel) and the WMRTC engine (room, renderers, microphone, speaker, camera).
 * The room of a call is named by the call's session id, which the IM carries to the other side.
 */
public class WRTCManager implements WMRTCCallback {

    /**
     * What the call screen hears about the call, on the main thread.
     */
    public interface StateSubscriber {
        void onJoinedToRoom();

        void onAudioConnected();

        /** mode: AUDIO_MODE_EARPIECE or AUDIO_MODE_SPEAKER */
        void onAudioModeChanged(int mode);

        void onVideoConnected();

        void onVideoInvitingSwitchToAudioInvitingRemote();

        void onVideoInvitingSwitchToAudioConnectedRemote();

        void onVideoInvitingSwitchToAudioInvitingLocal();

        void onVideoConnectedSwitchToAudioConnectedLocal();

        void onVideoConnectedSwitchToAudioConnectedRemote();

        /** the call ended; state.status tells how (0 cancelled … 4 busy) */
        void onFinishedWithState(State state);

        void onCameraSwitch(boolean isFrontCamera);

        void onVideoBitrateChanged(long bitrate, long framerate);

        void onAudioBitrateChanged(long bitrate, long audioLevel);

        void onAudioLevelChanged(int lastAudioLevel, int currentAudioLevel);

        /** the call leaves its screen for the floating window */
        void onSwitchUI();

        void onChatTimeChanged(int seconds);

        void onError(String error);

        /** 1: the network is poor */
        void onNetworkStats(int stats);

        void onCalleeNoPhoneNumber();

        void onIPCallRingtone();

        void onRequestedRoomInfo(String ip, WRTCCallCommand callCommand);
    }

    public static final int STATUS_CANCEL = 0;
    public static final int STATUS_REFUSE = 1;
    public static final int STATUS_TIMEOUT = 2;
    public static final int STATUS_HANGUP = 3;
    public static final int STATUS_BUSY = 4;
    public static final int STATUS_INVITING = 6;
    public static final int STATUS_INVITED = 7;
    public static final int STATUS_CONNECTED = 8;

    public static final int CALL_TYPE_AUDIO = 1;
    public static final int CALL_TYPE_VIDEO = 2;
    public static final int CALL_TYPE_IP = 3;

    public static final int AUDIO_MODE_SPEAKER = 1;
    public static final int AUDIO_MODE_EARPIECE = 2;

    private static final String BIZ = "im";

    private static volatile WRTCManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StateSubscriber> mSubscribers = new CopyOnWriteArrayList<>();
    private State mCurrentState;
    private String mSessionId;
    private int mCallId;
    private SurfaceViewRenderer mLocalRender;
    private SurfaceViewRenderer mRemoteRender;
    private boolean mRendersSwitched;
    private Client mRemoteClient;
    private boolean mEngineReady;
    private boolean mFrontCamera = true;
    private boolean mCallMediaChatWithHistory;
    private int mChatSeconds;
    private long mConnectedAt;
    private int mLastAudioLevel;

    private final Runnable mChatTimer = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == null || mCurrentState.status != STATUS_CONNECTED) {
                return;
            }
            mChatSeconds++;
            for (StateSubscriber subscriber : mSubscribers) {
                subscriber.onChatTimeChanged(mChatSeconds);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public static WRTCManager getInstance() {
        if (sInstance == null) {
            synchronized (WRTCManager.class) {
                if (sInstance == null) {
                    sInstance = new WRTCManager();
                }
            }
        }
        return sInstance;
    }

    private WRTCManager() {
    }

    /**
     * Starts a call placed by this side and opens the call screen. callType: CALL_TYPE_AUDIO or
     * CALL_TYPE_VIDEO. Returns false (and starts nothing) while another call is running.
     */
    public boolean startCall(Context context, WRTCCallCommand callCommand, int callType) {
        if (mCurrentState != null || callCommand == null || TextUtils.isEmpty(callCommand.toId)) {
            return false;
        }
        callCommand.isInitiator = true;
        State state = new State();
        state.status = STATUS_INVITING;
        state.currentCallType = callType;
        state.isInitiator = true;
        state.callCommand = callCommand;
        mCurrentState = state;
        mSessionId = UUID.randomUUID().toString().replace("-", "");
        mCallId = (int) (System.currentTimeMillis() / 1000);
        mChatSeconds = 0;
        mCallMediaChatWithHistory = false;
        IMAVChatActivity.launch(context);
        return true;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public void bindStateSubscriber(StateSubscriber subscriber) {
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unbindStateSubscriber(StateSubscriber subscriber) {
        mSubscribers.remove(subscriber);
    }

    /**
     * Marks the call as one that leaves a record in the chat with the other side.
     */
    public void setCallMediaChatWithHistory(boolean withHistory) {
        mCallMediaChatWithHistory = withHistory;
    }

    /**
     * Prepares the engine for an audio call (false) or a video call without renderers yet.
     */
    public void initVideoEnable(boolean enable) {
        prepareEngine(enable, null);
    }

    /**
     * Prepares the engine for a video call showing this side's camera in localRender; the other
     * side appears in remoteRender once it is in the room.
     */
    public void start(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        mLocalRender = localRender;
        mRemoteRender = remoteRender;
        mRendersSwitched = false;
        prepareEngine(true, localRender);
    }

    private void prepareEngine(boolean video, SurfaceViewRenderer localRender) {
        WMRTC.init(AppEnv.mAppContext);
        WMRTC.setCallParameters(new CallParameters.Build().enableVideoCall(video).build());
        WMRTC.setWMRTCCallback(this);
        WMRTC.initLocalViewRenderer(localRender);
        mEngineReady = true;
    }

    /**
     * A new call screen hands in its renderers: the other side's video goes on in the new one.
     */
    public void changeRender(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        mLocalRender = localRender;
        mRemoteRender = remoteRender;
        mRendersSwitched = false;
        showRemoteVideo();
    }

    /**
     * Swaps the big and the small picture: the other side's video and this side's camera preview
     * trade renderers; the call goes on.
     */
    public void switchRender() {
        mRendersSwitched = !mRendersSwitched;
        if (mEngineReady && mCurrentState != null && mCurrentState.currentCallType == CALL_TYPE_VIDEO) {
            WMRTC.moveLocalViewRenderer(mRendersSwitched ? mRemoteRender : mLocalRender);
        }
        showRemoteVideo();
    }

    private void showRemoteVideo() {
        if (mRemoteClient == null || mCurrentState == null || mCurrentState.currentCallType != CALL_TYPE_VIDEO) {
            return;
        }
        SurfaceViewRenderer target = mRendersSwitched ? mLocalRender : mRemoteRender;
        if (target != null) {
            WMRTC.startRemoteView(mRemoteClient, target);
        }
    }

    /**
     * The caller's side announces the call to the other side through the IM (session id = room),
     * then enters the room and waits there for the other side.
     */
    public void requestRoomInfo() {
        final State state = mCurrentState;
        if (state == null || state.callCommand == null) {
            return;
        }
        if (!mEngineReady) {
            prepareEngine(state.currentCallType == CALL_TYPE_VIDEO, mLocalRender);
        }
        final WRTCCallCommand command = state.callCommand;
        JSONObject initiateInfo = new JSONObject();
        try {
            initiateInfo.put("call_type", state.currentCallType);
            initiateInfo.put("extend", command.extend == null ? "" : command.extend);
        } catch (JSONException e) {
            IMLogs.logE("WRTCManager initiate info", e);
        }
        imClient().startCall(command.toId, command.toSource, mSessionId, String.valueOf(mCallId),
                initiateInfo.toString(), new CommandManager.OnStartCallCb() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        if (mCurrentState != state) {
                            return;
                        }
                        if (errorCode != 0) {
                            fail(errorMessage);
                            return;
                        }
                        for (StateSubscriber subscriber : mSubscribers) {
                            subscriber.onRequestedRoomInfo(WMRTCUtils.getConnectRoomUrl(), command);
                        }
                        joinRoom();
                    }
                });
    }

    /**
     * The called side takes the call (as a video call, or as audio when asAudio): it enters the
     * call's room.
     */
    public void accept(boolean asAudio) {
        if (mCurrentState == null || mCurrentState.isInitiator) {
            return;
        }
        if (asAudio) {
            mCurrentState.currentCallType = CALL_TYPE_AUDIO;
        }
        if (!mEngineReady || asAudio) {
            prepareEngine(mCurrentState.currentCallType == CALL_TYPE_VIDEO, mLocalRender);
        }
        joinRoom();
    }

    private void joinRoom() {
        Map<String, String> roomInfo = new HashMap<>();
        roomInfo.put(WMRTC.Params.KEY_ROOM_ID, mSessionId);
        roomInfo.put(WMRTC.Params.KEY_CLIENT_ID, imClient().getUserId());
        roomInfo.put(WMRTC.Params.KEY_BIZ, BIZ);
        WMRTC.joinRoom(roomInfo);
    }

    /** The caller gives up before the other side answers. */
    public void cancel() {
        finishCall(STATUS_CANCEL, true);
    }

    /** The called side turns the call down. */
    public void refuse() {
        finishCall(STATUS_REFUSE, true);
    }

    /** Either side ends a connected call. */
    public void hangup() {
        finishCall(STATUS_HANGUP, true);
    }

    /**
     * Ends the call from this side in whatever state it is: hung up when connected, else
     * cancelled by the caller or refused by the called side.
     */
    public void finishCall() {
        if (mCurrentState == null) {
            return;
        }
        if (mCurrentState.status == STATUS_CONNECTED) {
            hangup();
        } else if (mCurrentState.isInitiator) {
            cancel();
        } else {
            refuse();
        }
    }

    /** The call screen went to the background: this side's camera pauses. */
    public void pause() {
        if (mCurrentState != null && mCurrentState.currentCallType == CALL_TYPE_VIDEO && mEngineReady) {
            WMRTC.onCameraEnable(false);
        }
    }

    public void resume() {
        if (mCurrentState != null && mCurrentState.currentCallType == CALL_TYPE_VIDEO && mEngineReady) {
            WMRTC.onCameraEnable(true);
        }
    }

    /**
     * false: this side turns the video call into an audio call (camera off, the other side is
     * told through the room).
     */
    public void onVideoEnabled(boolean enabled) {
        if (enabled || mCurrentState == null || mCurrentState.currentCallType != CALL_TYPE_VIDEO) {
            return;
        }
        mCurrentState.currentCallType = CALL_TYPE_AUDIO;
        WMRTC.onCameraEnable(false);
        for (StateSubscriber subscriber : mSubscribers) {
            if (mCurrentState.status == STATUS_CONNECTED) {
                subscriber.onVideoConnectedSwitchToAudioConnectedLocal();
            } else {
                subscriber.onVideoInvitingSwitchToAudioInvitingLocal();
            }
        }
    }

    public void switchCamera() {
        WMRTC.switchCamera();
        mFrontCamera = !mFrontCamera;
        for (StateSubscriber subscriber : mSubscribers) {
            subscriber.onCameraSwitch(mFrontCamera);
        }
    }

    /** The call moves from its screen to the floating window. */
    public void switchUI() {
        for (StateSubscriber subscriber : mSubscribers) {
            subscriber.onSwitchUI();
        }
    }

    /** A phone (IP) call the other side can't take goes on as an audio call. */
    public void switchFromIPCall2AudioCall() {
        if (mCurrentState == null) {
            return;
        }
        mCurrentState.currentCallType = CALL_TYPE_AUDIO;
        prepareEngine(false, null);
        if (mCurrentState.isInitiator) {
            requestRoomInfo();
        }
    }

    /** Returns whether the microphone is muted now. */
    public boolean toggleMicMute() {
        return WMRTC.onToggleMicMute();
    }

    /** AUDIO_MODE_SPEAKER plays the call aloud, AUDIO_MODE_EARPIECE at the ear. */
    public void setAudioMode(int mode) {
        WMRTC.enableSpeaker(mode == AUDIO_MODE_SPEAKER);
        for (StateSubscriber subscriber : mSubscribers) {
            subscriber.onAudioModeChanged(mode);
        }
    }

    private void fail(String error) {
        State state = mCurrentState;
        release();
        if (state == null) {
            return;
        }
        for (StateSubscriber subscriber : new ArrayList<>(mSubscribers)) {
            subscriber.onError(error);
        }
    }

    private void finishCall(int status, boolean isSelfAction) {
        State state = mCurrentState;
        if (state == null) {
            return;
        }
        state.status = status;
        state.isSelfAction = isSelfAction;
        if (isSelfAction && state.callCommand != null) {
            recordCallState(state);
        }
        release();
        for (StateSubscriber subscriber : new ArrayList<>(mSubscribers)) {
            subscriber.onFinishedWithState(state);
        }
    }

    /**
     * Tells the other side through the IM how this side ended the call, with the talk time; with
     * history the IM keeps it as a call record in the chat.
     */
    private void recordCallState(State state) {
        WRTCCallCommand command = state.callCommand;
        long msec = mConnectedAt > 0 ? System.currentTimeMillis() - mConnectedAt : 0;
        IMClient client = imClient();
        String peerId = state.isInitiator ? command.toId : command.senderId;
        int peerSource = state.isInitiator ? command.toSource : command.senderSource;
        JSONObject jeso = new JSONObject();
        try {
            jeso.put("call_type", state.currentCallType);
            jeso.put("with_history", mCallMediaChatWithHistory);
            jeso.put("extend", command.extend == null ? "" : command.extend);
        } catch (JSONException e) {
            IMLogs.logE("WRTCManager call state", e);
        }
        client.updateCallState(client.getUserId(), parseSource(client.getUserSource()), mSessionId == null ? "" : mSessionId,
                mCallId, jeso.toString(), msec, "", state.status, peerId == null ? "" : peerId,
                command.senderName);
        IMLogs.log("call " + mSessionId + " to " + peerId + "(" + peerSource + ") ended with " + state.status);
    }

    private void release() {
        mHandler.removeCallbacks(mChatTimer);
        if (mEngineReady) {
            WMRTC.exitRoom();
            WMRTC.release();
        }
        FloatWindowManager.dismiss();
        mEngineReady = false;
        mCurrentState = null;
        mRemoteClient = null;
        mLocalRender = null;
        mRemoteRender = null;
        mRendersSwitched = false;
        mConnectedAt = 0;
        mFrontCamera = true;
    }

    private static IMClient imClient() {
        return IMClientManager.getInstance().getWubaClient();
    }

    private static int parseSource(String source) {
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- WMRTCCallback: the engine's events, on the main thread ----

    @Override
    public void onError(int status, int errorCode, String errorMessage) {
        fail(errorMessage);
    }

    @Override
    public void onRoomStatus(int status, String message) {
        if (status == WMRTC.Params.STATUS_JOIN_ROOM_WS_CONNECTED && mCurrentState != null) {
            for (StateSubscriber subscriber : mSubscribers) {
                subscriber.onJoinedToRoom();
            }
        }
    }

    @Override
    public void onCallConnected(Client client) {
        if (mCurrentState == null || mCurrentState.status == STATUS_CONNECTED) {
            return;
        }
        mCurrentState.status = STATUS_CONNECTED;
        mConnectedAt = System.currentTimeMillis();
        mChatSeconds = 0;
        mHandler.removeCallbacks(mChatTimer);
        mHandler.postDelayed(mChatTimer, 1000);
        for (StateSubscriber subscriber : mSubscribers) {
            if (mCurrentState.currentCallType == CALL_TYPE_VIDEO) {
                subscriber.onVideoConnected();
            } else {
                subscriber.onAudioConnected();
            }
        }
    }

    @Override
    public void onRemoteUserInRoom(Client client) {
        mRemoteClient = client;
        WMRTC.startRemoteAudio(client);
        showRemoteVideo();
    }

    @Override
    public void onRemoteUserOutRoom(Client client) {
        if (mCurrentState == null) {
            return;
        }
        if (mCurrentState.status == STATUS_CONNECTED) {
            finishCall(STATUS_HANGUP, false);
        } else {
            finishCall(mCurrentState.isInitiator ? STATUS_REFUSE : STATUS_CANCEL, false);
        }
    }

    @Override
    public void onExitedRoom() {
    }

    @Override
    public void onReJoinRoom(RoomInfo roomInfo) {
    }

    @Override
    public void onJoinRoomCheckIn(int status, String errorMessage) {
        if (status == WMRTC.Params.MSGCODE_JOIN_ROOM_FULL) {
            finishCall(STATUS_BUSY, false);
        } else if (status != WMRTC.Params.MSGCODE_JOIN_ROOM_CHECK_IN_WAIT) {
            fail(errorMessage);
        }
    }

    @Override
    public void onJoinRoomApply(Client client) {
        WMRTC.agreeRemoteUserJoinRoom(client, true);
    }

    @Override
    public void onJoinRoomConfirm(String confirmType, String roomSecret) {
    }

    @Override
    public void onAgreeRemoteUserJoinRoom(int status, Client client) {
    }

    @Override
    public void onRemoteUserCameraState(Client client, String result) {
        if (mCurrentState == null || mCurrentState.currentCallType != CALL_TYPE_VIDEO
                || !WMRTC.Params.MSGCODE_CAMERA_INFO_CLOSED.equals(result)) {
            return;
        }
        mCurrentState.currentCallType = CALL_TYPE_AUDIO;
        WMRTC.onCameraEnable(false);
        for (StateSubscriber subscriber : mSubscribers) {
            if (mCurrentState.status == STATUS_CONNECTED) {
                subscriber.onVideoConnectedSwitchToAudioConnectedRemote();
            } else {
                subscriber.onVideoInvitingSwitchToAudioInvitingRemote();
            }
        }
    }

    @Override
    public void onPenetrateInfo(Client client, String message) {
    }

    @Override
    public void onApplicantConfirmResult(Client client, String result) {
    }

    @Override
    public void onCoerciveLeaveRoom() {
        finishCall(STATUS_HANGUP, false);
    }

    @Override
    public void onAudioLevelChange(Client client, int audioLevel) {
        int last = mLastAudioLevel;
        mLastAudioLevel = audioLevel;
        for (StateSubscriber subscriber : mSubscribers) {
            subscriber.onAudioLevelChanged(last, audioLevel);
        }
    }

    @Override
    public void onFirstFrameRendered(SurfaceViewRenderer renderer) {
    }

    @Override
    public void didChangeVideoSize(SurfaceViewRenderer renderer, int width, int height) {
    }
}
