/*
 * A VideoView whose measured size comes straight from the parent's measure specs and ignores the
 * video's own width and height, so the picture is stretched to fill the given area.
 */
package com.dortefen.activity.launch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 引导页视频：铺满父布局播放（不按视频比例留黑边）
 */
public class LeadingVideoView extends VideoView {

    public LeadingVideoView(Context context) {
        super(context);
    }

    public LeadingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeadingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec's size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED; an exact 1080x1920 parent yields 1080x1920 whatever the video's ratio.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
