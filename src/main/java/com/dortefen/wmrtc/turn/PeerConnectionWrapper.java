/*
 * Simulates one peer connection and keeps its signaling state without moving media. The session
 * calls init first, then setClient, setupRenderers and connect, and exchanges descriptions through
 * createOffer or createAnswer and setRemoteDescription. checkIceConnected reports ICE as connected
 * only after connect and both descriptions are in place, in whatever order they arrive. A Timer
 * thread can report the flags as stats, and close and dispose end the connection.
 */
package com.dortefen.wmrtc.turn;

import android.content.Context;

import com.dortefen.wmrtc.api.Client;
import com.dortefen.wmrtc.util.WLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.wrtc.EglBase;
import org.wrtc.IceCandidate;
import org.wrtc.SessionDescription;
import org.wrtc.StatsReport;
import org.wrtc.SurfaceViewRenderer;

/**
 * One peer connection of a call: the local publishing stream, or one remote user's stream.
 * The WebRTC engine itself is not part of this build (see stubs/wrtc): this wrapper keeps the
 * state of the connection, writes the SDP offer/answer for the configured media, and reports the
 * transport as connected once both descriptions are in place and ICE servers are set.
 */
public class PeerConnectionWrapper {
    private static final String TAG = "PeerConnectionWrapper";

    /**
     * Media settings of a call, in the order the session passes them.
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final boolean useCamera2;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;
        public final boolean enableQualityScaler;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        boolean useCamera2, int videoWidth, int videoHeight, int videoFps,
                                        int videoMaxBitrate, String videoCodec, boolean videoCodecHwAcceleration,
                                        boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                                        boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean enableLevelControl,
                                        boolean enableQualityScaler) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.useCamera2 = useCamera2;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.enableQualityScaler = enableQualityScaler;
        }
    }

    /**
     * What a peer connection reports to its session.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(Client client, SessionDescription sdp);

        void onIceCandidate(Client client, IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected(Client client);

        void onPeerConnectionClosed(Client client);

        void onPeerConnectionError(Client client, String errorCode, String description);

        void onCameraError(String errorMessage);

        /** the local camera was switched on or off */
        void setCameraEnabled(boolean enable);

        void onStatsReport(Client client, StatsReport[] reports);
    }

    private Context context;
    /**
     * Used by setupRenderers, buildSdp and checkIceConnected, so init must run before any of them
     * or they throw NullPointerException.
     */
    private PeerConnectionParameters parameters;
    private PeerConnectionEvents events;
    private boolean videoCall;
    private Client client;
    private IceServerConfig iceServers;
    /**
     * Set by connect and cleared by close; it is one of the three conditions checkIceConnected
     * waits for.
     */
    private boolean created;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    /**
     * Latch that makes onIceConnected fire once per connection; only close clears it.
     */
    private boolean iceConnected;
    private boolean callConnected;
    /**
     * Read by createOffer for the audio direction and by the stats task; changing it does not
     * rewrite a description already sent.
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean frontCamera = true;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    private Timer statsTimer;

    public void init(Context context, PeerConnectionParameters parameters, PeerConnectionEvents events, boolean isVideoCall) {
        this.context = context;
        this.parameters = parameters;
        this.events = events;
        this.videoCall = isVideoCall;
    }

    /**
     * @param isLocal true for the publishing connection, whose camera preview goes to localRender
     */
    public void setupRenderers(EglBase.Context eglContext, SurfaceViewRenderer localRender,
                               SurfaceViewRenderer remoteRender, boolean isLocal) {
        this.localRenderer = localRender;
        this.remoteRenderer = remoteRender;
        // The local preview is started only for the publishing connection of a video call with
        // video on; it is not started again if video is turned on later.
        if (isLocal && videoCall && localRender != null && videoEnabled) {
            // Calls onFrame on the local renderer with the configured video width and height.
            localRender.onFrame(parameters.videoWidth, parameters.videoHeight, 0);
        }
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /** Creates the connection with the room's ICE servers. */
    public void connect(IceServerConfig config) {
        // A null config is allowed: the log then shows 0 servers and the connection still counts
        // as created.
        this.iceServers = config;
        this.created = true;
        WLogUtils.d(TAG, "connect, ice servers: " + (config == null ? 0 : config.getIceServers().size()));
        // connect may be the last of the three conditions to be met, for example when both
        // descriptions were set before the ICE servers arrived.
        checkIceConnected();
    }

    public boolean isCreated() {
        return created;
    }

    public void createOffer() {
        // The offer always carries an m=video section on a video call; with video or audio turned
        // off, that section is written recvonly instead of sendrecv.
        localDescription = new SessionDescription(SessionDescription.Type.OFFER, buildSdp(videoCall, audioEnabled, videoEnabled));
        events.onLocalDescription(client, localDescription);
        checkIceConnected();
    }

    /**
     * Answers the remote offer with the media the offer carries.
     */
    public void createAnswer() {
        // Without a remote offer, no local description is made and the error goes to the session
        // instead.
        if (remoteDescription == null) {
            events.onPeerConnectionError(client, "create_answer", "no remote offer to answer");
            return;
        }
        // A plain substring test: an audio-only offer gets an audio-only answer. The answer always
        // sends audio, whatever audioEnabled says.
        boolean offerHasVideo = remoteDescription.description.contains("m=video");
        localDescription = new SessionDescription(SessionDescription.Type.ANSWER,
                buildSdp(offerHasVideo, true, offerHasVideo));
        events.onLocalDescription(client, localDescription);
        checkIceConnected();
    }

    public void setRemoteDescription(SessionDescription sdp) {
        // A null description is ignored and keeps any earlier one.
        if (sdp == null) {
            return;
        }
        remoteDescription = sdp;
        checkIceConnected();
    }

    private void checkIceConnected() {
        // Example: connect, then createOffer, then setRemoteDescription; the first two calls
        // return here, and the third finds all three set and fires.
        if (iceConnected || !created || localDescription == null || remoteDescription == null) {
            return;
        }
        iceConnected = true;
        events.onIceConnected(client);
        // The remote picture is started only when the remote description has a video section.
        if (remoteRenderer != null && remoteDescription.description.contains("m=video")) {
            remoteRenderer.onFrame(parameters.videoWidth, parameters.videoHeight, 0);
        }
    }

    /**
     * Writes a minimal SDP whose session version is the current time in milliseconds, with fixed
     * payload types 111 for audio and 96 for video, using the codec names from the parameters.
     * Example: video true and sendVideo false add "m=video 9 UDP/TLS/RTP/SAVPF 96" with
     * a=recvonly.
     */
    private String buildSdp(boolean video, boolean sendAudio, boolean sendVideo) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(System.currentTimeMillis()).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("a=rtpmap:111 ").append(parameters.audioCodec).append("/48000/2\r\n")
                .append(sendAudio ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("a=rtpmap:96 ").append(parameters.videoCodec).append("/90000\r\n")
                    .append(sendVideo ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        }
        return sdp.toString();
    }

    /**
     * Reports this connection's state every periodMs while enabled.
     */
    public void enableStatsEvents(boolean enable, int periodMs) {
        // Any running timer is cancelled first, so at most one stats timer runs per connection;
        // calling with false just stops it.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (!enable) {
            return;
        }
        // The task runs on this Timer's own thread, so onStatsReport is called off the main
        // thread. The first report comes at once, and periodMs must be positive or Timer.schedule
        // throws IllegalArgumentException.
        statsTimer = new Timer("wmrtc-stats");
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                List<StatsReport.Value> values = new ArrayList<>();
                values.add(new StatsReport.Value("iceConnected", String.valueOf(iceConnected)));
                values.add(new StatsReport.Value("audioEnabled", String.valueOf(audioEnabled)));
                // An audio-only call reports videoEnabled as false even when the flag is true.
                values.add(new StatsReport.Value("videoEnabled", String.valueOf(videoCall && videoEnabled)));
                values.add(new StatsReport.Value("iceServers",
                        String.valueOf(iceServers == null ? 0 : iceServers.getIceServers().size())));
                // The report id is "conn_" followed by the client id, or just "conn_" when no
                // client has been set.
                events.onStatsReport(client, new StatsReport[]{new StatsReport("conn_" + (client == null ? "" : client.getClientId()),
                        "connection", System.currentTimeMillis(), values.toArray(new StatsReport.Value[0]))});
            }
        }, 0, periodMs);
    }

    public void switchCamera() {
        if (!videoCall) {
            WLogUtils.d(TAG, "switchCamera ignored, not a video call");
            return;
        }
        // Only a flag flips here; the front camera is shown mirrored, and the back camera is not.
        frontCamera = !frontCamera;
        if (localRenderer != null) {
            localRenderer.setMirror(frontCamera);
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public void setVideoEnabled(boolean enable) {
        // Repeating the current value is a no-op, so setCameraEnabled reaches the session only on
        // a real change.
        if (videoEnabled == enable) {
            return;
        }
        videoEnabled = enable;
        events.setCameraEnabled(enable);
    }

    public void setCallConnected(boolean connected) {
        callConnected = connected;
    }

    public boolean isCallConnected() {
        return callConnected;
    }

    public void close() {
        // The stats timer is stopped even when the connection was never created.
        enableStatsEvents(false, 0);
        // onPeerConnectionClosed fires once per connect. Clearing iceConnected while the
        // descriptions stay set means a later connect reports ICE connected again at once.
        if (created) {
            created = false;
            iceConnected = false;
            events.onPeerConnectionClosed(client);
        }
    }

    /**
     * Drops the renderers and both descriptions only; it neither cancels the stats timer nor
     * reports a close, which close does.
     */
    public void dispose() {
        localRenderer = null;
        remoteRenderer = null;
        localDescription = null;
        remoteDescription = null;
    }
}
