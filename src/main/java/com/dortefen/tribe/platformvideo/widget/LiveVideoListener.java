/*
 * Adapter for VideoListener with empty bodies, so subclasses override only the playback and UI
 * callbacks they need.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.view.View;

import com.dortefen.wplayer.player.IMediaPlayer;

public abstract class LiveVideoListener implements VideoListener {

    @Override
    public void onVideoPlayClick(View v, boolean isPlay) {

    }

    @Override
    public void onVideoScreenClick(View v, boolean land) {

    }

    @Override
    public void onVideoBackward(boolean isAd) {

    }

    @Override
    public void onVideoForward(boolean isAd) {

    }

    @Override
    public void onVideoReplayClick(View v) {

    }

    /**
     * Extra hooks declared here rather than overriding VideoListener. They are also no-ops by
     * default.
     */
    public void onVideoPreparing() {

    }
    public void onVideoPlaying() {

    }

    @Override
    public void onVideoPlayPrepared(IMediaPlayer player) {

    }

    @Override
    public void onVideoPlayCompleted() {

    }

    @Override
    public void onVideoPlayError(int what, int extra) {

    }

    @Override
    public void onVideoPlayValid() {

    }

    @Override
    public void onVideoShareClick(View shareView) {

    }
}
