/*
 * Holds the command IDs and names that WBUIVideoViewManager exports through getCommandsMap and
 * matches in receiveCommand. It also holds the event names that the manager exports as direct
 * events, each registered under its own name. Every command ID must stay distinct, because
 * receiveCommand switches on the integer that JavaScript sends after looking it up by name.
 */
package com.dortefen.rn.view.video;

class VideoConstants {

    static final int COMMAND_PLAY_ID = 1;
    static final String COMMAND_PLAY_NAME = "play";

    static final int COMMAND_PAUSE_ID = 2;
    static final String COMMAND_PAUSE_NAME = "pause";

    static final int COMMAND_STOP_ID = 3;
    static final String COMMAND_STOP_NAME = "stop";
    static final int COMMAND_EXIT_FULLSCREEN_ID = 4;
    static final String COMMAND_EXIT_FULLSCREEN_NAME = "exitFullScreen";

    /**
     * Its argument is in seconds. receiveCommand multiplies it by 1000, so an argument of 3 seeks
     * to 3000.
     */
    static final int COMMAND_PLAY_AT_TIME_ID = 5;
    static final String COMMAND_PLAY_AT_TIME_NAME = "playAtTime";

    /**
     * Unlike playAtTime, its argument goes to seekTo unchanged.
     */
    static final int COMMAND_SEEK_ID = 6;
    static final String COMMAND_SEEK_NAME = "seek";

    static final int COMMAND_REPLAY_ID = 7;
    static final String COMMAND_REPLAY_NAME = "replay";

    /**
     * 视频准备完成
     */
    static final String EVENT_ON_PREPARED = "onPrepared";

    /**
     * 视频屏幕点击
     */
    static final String EVENT_ON_VIDEO_SCREEN_CLICK = "onVideoScreenClick";

    /**
     * 视频播放点击
     */
    static final String EVENT_ON_VIDEO_PLAY_CLICK = "onVideoPlayClick";

    /**
     * 视频播放完成
     */
    static final String EVENT_ON_COMPLETED = "onCompleted";

    /**
     * 视频横竖屏转换回调
     */
    static final String EVENT_ON_SCREEN_ORIENTATION_CHANGED = "onScreenOrientationChanged";

    /**
     * 视频分享
     */
    static final String EVENT_ON_VIDEO_SHARE_CLICK = "onVideoShareClick";

    /**
     * 重播
     */
    static final String EVENT_ON_REPLAY_CLICK = "onVideoReplayClick";

    /**
     * 当前播放时间
     */
    static final String EVENT_CURRENT_PLAY_TIME = "obtainCurrentTime";

    /**
     * 视频播放进度回调
     */
    static final String EVENT_ON_VIDEO_PROGRESS = "onVideoProgress";
    /**
     * 视频播放状态加载回调
     */
    static final String EVENT_ON_LOADING = "onLoading";
    /**
     * 视频播放加载失败
     */
    static final String EVENT_ON_LOAD_FAILED = "onLoadFailed";

    /**
     * 视频第一帧渲染回调
     */
    static final String EVENT_ON_FIRST_FRAME_RENDERED = "onFirstFrameRendered";

}
