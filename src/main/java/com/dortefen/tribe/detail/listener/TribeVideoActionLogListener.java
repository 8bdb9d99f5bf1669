package com.dortefen.tribe.detail.listener;

/**
 * Hears the post video's log points: playback started (by itself or by a tap), the full-screen
 * button shown and tapped.
 */
public interface TribeVideoActionLogListener {
    void reportVideoStartLog(boolean isAutoPlay);

    void reportFullScreenButtonShowLog();

    void reportFullScreenButtonClickLog();
}
