/*
 * Holds the single process-wide call controller, which owns at most one WMRTCSession and forwards
 * call-control requests to it. initLocalViewRenderer, setCallParameters and setWMRTCCallback
 * create the session on demand; the other session calls return quietly while none exists. joinRoom
 * records the session's hash, and the next call to one of those three methods releases that
 * session and builds a replacement seeded with the stored parameters and callback. Most methods
 * are synchronized on the instance, so replacing and using the session do not interleave; init and
 * setSpeakerMute are not synchronized.
 */
package com.dortefen.wmrtc.manager;

import android.content.Context;

import com.dortefen.wmrtc.api.CallParameters;
import com.dortefen.wmrtc.api.Client;
import com.dortefen.wmrtc.api.OnLoggingCallback;
import com.dortefen.wmrtc.api.WMRTCCallback;

import java.util.Map;

import org.wrtc.SurfaceViewRenderer;
import org.wrtc.voiceengine.WebRtcAudioTrack;

/**
 * 通话
 */

public class CallManager {

    private static volatile CallManager instance;

    /**
     * The last parameters and callback passed in are kept here so that a session rebuilt by
     * ensureSession receives them again.
     */
    private CallParameters callParameters;

    private WMRTCCallback callback;

    private WMRTCSession session;
    private Context mContext;
    /**
     * Hash of the session taken when joinRoom ran; ensureSession compares the current session
     * against it to detect one that has already joined.
     */
    private int sessionHash;

    //TAG
    private String TAG = CallManager.class.getSimpleName();

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
     * built instance, and the lock ensures only one instance is created.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (WMRTCSession.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Context
     *
     * @param context
     */
    public void init(Context context) {
        // The context is only read when ensureSession constructs a session, so a new context
        // reaches only sessions created afterwards.
        this.mContext = context;
    }

    public synchronized void initLocalViewRenderer(SurfaceViewRenderer surfaceViewRenderer) {
        ensureSession();
        session.initLocalViewRenderer(surfaceViewRenderer);
    }

    public synchronized void setCallParameters(CallParameters callParameters) {
        ensureSession();
        // Assigned after ensureSession, so a rebuilt session first gets the previous parameters at
        // creation and then these new ones on the next line.
        this.callParameters = callParameters;
        session.setCallParameters(callParameters);
    }

    public synchronized void setWMRTCCallback(WMRTCCallback callback) {
        ensureSession();
        this.callback = callback;
        session.setWMRTCCallback(callback);
    }

    // A session that has already joined a room is released and replaced by a fresh one
    private void ensureSession() {
        // Example: joinRoom on session S records S's hash; a later setCallParameters finds the
        // same hash, releases S so the field becomes null, and falls through to build a new
        // session.
        if (session != null && sessionHash == session.hashCode()) {
            release();
        }
        if (session == null) {
            session = new WMRTCSession(mContext);
            session.setCallParameters(callParameters);
            session.setWMRTCCallback(callback);
        }
    }

    public synchronized void joinRoom(Map<String, String> params) {
        if (session == null) {
            return;
        }
        // Recorded before joining, so any later ensureSession call treats this session as already
        // used.
        sessionHash = session.hashCode();
        session.joinRoom(params);
    }

    public synchronized void startRemoteAudio(Client remoteClient) {
        if (session == null) {
            return;
        }
        session.startRemoteAudio(remoteClient);
    }

    public void setOnLoggingCallback(OnLoggingCallback callback) {

    }

    public synchronized void startRemoteView(Client remoteClient, SurfaceViewRenderer surfaceViewRenderer) {
        if (session == null) {
            return;
        }
        session.startRemoteView(remoteClient, surfaceViewRenderer);
    }

    public synchronized void moveLocalViewRenderer(SurfaceViewRenderer surfaceViewRenderer) {
        if (session == null) {
            return;
        }
        session.moveLocalViewRenderer(surfaceViewRenderer);
    }

    public synchronized void startLocalView(String roomSecret) {
        if (session == null) {
            return;
        }
        session.startLocalView(roomSecret);
    }

    public synchronized void exitRoom() {
        if (session == null) {
            return;
        }
        session.leaveRoom();
    }

    public synchronized void agreeRemoteUserJoinRoom(final Client remoteClient, final boolean isAgree) {
        if (session == null) {
            return;
        }
        session.agreeRemoteUser(remoteClient, isAgree);
    }


    public synchronized void applicantConfirmJoinRoom(final boolean isAgree) {
        if (session == null) {
            return;
        }
        session.applicantConfirmJoinRoom(isAgree);
    }


    public synchronized void switchCamera() {
        if (session == null) {
            return;
        }
        session.switchCamera();
    }


    public synchronized boolean onToggleMicMute() {
        if (session == null) {
            // Nothing is toggled here, and the false result is the same value a session could
            // report.
            return false;
        }
        return session.onToggleMicMute();
    }


    public void setSpeakerMute(boolean isMute) {

        // Goes straight to the audio track's static setting, so it takes effect with or without a
        // session.
        WebRtcAudioTrack.setSpeakerMute(isMute);
    }


    public synchronized void enableSpeaker(boolean isSpeakerphone) {
        if (session == null) {
            return;
        }
        session.enableSpeaker(isSpeakerphone);
    }


    public synchronized void onCameraEnable(boolean isEnable) {
        if (session == null) {
            return;
        }
        session.onCameraEnable(isEnable);
    }


    public synchronized void sendPenetrateMessage(String data) {
        if (session == null) {
            return;
        }
        session.sendPenetrateMessage(data);
    }

    public synchronized void release() {
        if (session == null) {
            return;
        }
        session.release();
        // Clearing the field makes later forwarding calls no-ops and lets ensureSession build a
        // new session.
        session = null;
    }
}
