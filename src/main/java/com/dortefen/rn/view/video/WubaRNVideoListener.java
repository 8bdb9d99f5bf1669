package com.dortefen.rn.view.video;

import com.dortefen.tribe.platformvideo.widget.SimpleVideoListener;
import com.dortefen.wplayer.player.IMediaPlayer;

/**
 * The RN video view's listener: the player's prepared event arrives without the player, and
 * the view also reports when it turns between portrait and full screen.
 */
public class WubaRNVideoListener extends SimpleVideoListener {

    @Override
    public void onVideoPlayPrepared(IMediaPlayer mp) {
        onVideoPlayPrepared();
    }

    public void onVideoPlayPrepared() {
    }

    public void onVideoOrientationChanged(boolean isPortrait) {
    }
}
