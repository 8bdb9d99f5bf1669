package com.dortefen.wbvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.tribe.platformvideo.widget.WubaVideoView;

/**
 * The video player of the big-picture pages (e.g. the chat video page): the tribe player whose
 * top bar (back button) the page shows or hides itself.
 */
public class HouseWubaVideoView extends WubaVideoView {

    public HouseWubaVideoView(Context context) {
        super(context);
    }

    public HouseWubaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the player's own top bar, used when the page hides its title bar.
     */
    public void showTopBar(boolean show) {
        if (mTopBar != null) {
            mTopBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops and releases the player (the pages call it under this name).
     */
    public void onDestory() {
        onDestroy();
    }
}
