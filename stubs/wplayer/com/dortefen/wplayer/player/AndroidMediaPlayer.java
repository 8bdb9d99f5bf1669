/*
 * Stand-in for the maker's video player library (wplayer), which is not available: its player, handing on to
 * Android's MediaPlayer.
 */
package com.dortefen.wplayer.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mPlayer;

    public AndroidMediaPlayer() {
        this(new MediaPlayer());
    }

    public AndroidMediaPlayer(MediaPlayer player) {
        mPlayer = player;
    }

    public MediaPlayer getInternalMediaPlayer() {
        return mPlayer;
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }
}
