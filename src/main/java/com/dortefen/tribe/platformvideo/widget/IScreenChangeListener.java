package com.dortefen.tribe.platformvideo.widget;

/**
 * Told when a video view enters or leaves full screen.
 */
public interface IScreenChangeListener {

    void onScreenConfigChanged(boolean enterFullScreen);
}
