package com.dortefen.car.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 车源详情的视频播放视图（顶部视频、图片区视频页、大图浏览共用同一个实例）：就是 wplayer 的播放视图，
 * 播放、暂停、静音、进度等都由它完成。
 */
public class WPlayerVideoView extends com.dortefen.wplayer.widget.WPlayerVideoView {

    public WPlayerVideoView(Context context) {
        super(context);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
