/*
 * Keeps a SoundPool of up to four simultaneous sonification streams and a map from caller-chosen
 * indexes to the pool's sound IDs. initSounds must run first: addSound and playSound do nothing
 * while the pool is null. unLoadAll unloads the sounds, releases the pool and sets it to null, so
 * initSounds has to run again before reuse.
 */
package com.dortefen.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects (e.g. the voice-input beep), loaded under an index and played by it.
 */
public class SoundManager {

    private SoundPool mSoundPool;
    private final SparseIntArray mSoundIds = new SparseIntArray();
    private Context mContext;
    private AudioManager mAudioManager;

    public void initSounds(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    public void addSound(int index, int soundResId) {
        if (mSoundPool == null) {
            return;
        }
        // SoundPool loads in the background, so a play right after this may find the sample not
        // ready yet; reusing an index overwrites its mapped ID.
        mSoundIds.put(index, mSoundPool.load(mContext, soundResId, 1));
    }

    /** Plays the sound at the media volume; an unknown index plays nothing. */
    public void playSound(int index) {
        if (mSoundPool == null || mSoundIds.indexOfKey(index) < 0) {
            return;
        }
        float volume = 1f;
        if (mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The volume follows the media stream as a fraction from 0 to 1: level 6 of 15 plays
            // at 0.4, and a maximum of zero plays silent.
            volume = max == 0 ? 0f : (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
        }
        mSoundPool.play(mSoundIds.get(index), volume, volume, 1, 0, 1f);
    }

    public void unLoadAll() {
        if (mSoundPool == null) {
            return;
        }
        for (int i = 0; i < mSoundIds.size(); i++) {
            mSoundPool.unload(mSoundIds.valueAt(i));
        }
        mSoundIds.clear();
        mSoundPool.release();
        mSoundPool = null;
    }
}
