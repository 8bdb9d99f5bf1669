// Stand-in for org.wrtc.voiceengine.WebRtcAudioTrack of the maker's WebRTC build (not served):
// audio playout is not rebuilt; this keeps the speaker-mute switch that playout would obey.
package org.wrtc.voiceengine;

public class WebRtcAudioTrack {
    private static volatile boolean speakerMute;

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean isSpeakerMute() {
        return speakerMute;
    }
}
