package com.dortefen.tribe.platformvideo.widget;

/**
 * A video view that follows the life cycle of the page it is on; the page calls these from its own callbacks.
 */
public interface IVideoLifeCycle {

    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();
}
