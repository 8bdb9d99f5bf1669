/*
 * Empty implementation of every VideoListener callback, so a caller can subclass it and override
 * only the events it needs; each method here does nothing.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.view.View;

import com.dortefen.wplayer.player.IMediaPlayer;

public class SimpleVideoListener implements VideoListener {

  @Override
  public void onVideoPlayClick(View view, boolean isPlay) {

  }

  @Override
  public void onVideoShareClick(View view) {

  }

  @Override
  public void onVideoForward(boolean pressDown) {

  }

  @Override
  public void onVideoBackward(boolean pressDown) {

  }

  @Override
  public void onVideoScreenClick(View view, boolean isFullScreen) {

  }

  @Override
  public void onVideoReplayClick(View view) {

  }

  @Override
  public void onVideoPlayCompleted() {

  }

  @Override
  public void onVideoPlayError(int what, int extra) {

  }

  @Override
  public void onVideoPlayPrepared(IMediaPlayer mp){}

  @Override
  public void onVideoPlayValid() {

  }
}
