package com.dortefen.wmrtc.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the device audio into call mode for the session and switches between earpiece and
 * speaker; close() gives back the mode and speaker state found at init().
 */
public class AudioManagerWrapper {
    private final AudioManager audioManager;
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerphone;
    private boolean initialized;

    private AudioManagerWrapper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioManagerWrapper create(Context context) {
        return new AudioManagerWrapper(context);
    }

    public void init() {
        if (initialized || audioManager == null) {
            return;
        }
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        initialized = true;
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager != null && audioManager.isSpeakerphoneOn() != on) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public void close() {
        if (!initialized) {
            return;
        }
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedMode);
        initialized = false;
    }
}
