/*
 * Stand-in for the maker's video player library (wplayer), which is not available: the presenter that sets up
 * and ends the native player engine for a page. No native engine is loaded here (WPlayerVideoView plays through
 * Android's MediaPlayer), so it only records whether the page has set the engine up.
 */
package com.dortefen.wplayer.api;

import android.content.Context;

public class WBPlayerPresenter {

    private final Context mContext;
    private boolean mPlayerReady;

    public WBPlayerPresenter(Context context) {
        mContext = context;
    }

    public void initPlayer() {
        mPlayerReady = true;
    }

    public void onEndPlayerNative() {
        mPlayerReady = false;
    }
}
