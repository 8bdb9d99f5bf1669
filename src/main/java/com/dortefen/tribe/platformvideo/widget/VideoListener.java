/*
 * Callbacks a video view reports to its host: clicks, forward and backward presses, and
 * completion, error, prepared and valid events. SimpleVideoListener supplies empty versions.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.view.View;

import com.dortefen.wplayer.player.IMediaPlayer;

public interface VideoListener {
  void onVideoPlayClick(View view, boolean isPlaying);

  void onVideoShareClick(View view);

  void onVideoForward(boolean pressDown);

  void onVideoBackward(boolean pressDown);

  void onVideoScreenClick(View view, boolean isCollected);

  void onVideoReplayClick(View view);

  void onVideoPlayCompleted();

  void onVideoPlayError(int what, int extra);

  void onVideoPlayPrepared(IMediaPlayer mp);

  void onVideoPlayValid();
}
