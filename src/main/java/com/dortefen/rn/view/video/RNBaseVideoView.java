/*
 * Wraps a player view with its own overlay controls: top and bottom bars, play button, seek bar,
 * loading spinner, error text, completion panel and a mute toggle. Player callbacks and user input
 * pass through a set of changeUIToX methods, each of which sets the visibility of every overlay
 * view for one situation. When mControlsAvailable is false, most of those methods return early. A
 * handler paces two timed jobs: hiding the controls after a delay, and refreshing the progress
 * text every 500 ms. In fullscreen, or when mIsTouchWiget is set, drags on the video surface seek,
 * change stream volume or change window brightness, and each shows a floating dialog. The host
 * must call onCreate before any playback or onDestroy, and the context must be an Activity because
 * several methods cast it unconditionally.
 */
package com.dortefen.rn.view.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.mainframe.R;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.wbvideo.utils.ScreenUtils;
import com.dortefen.utils.ToastUtils;
import com.dortefen.wbvideo.utils.VideoUtils;
import com.dortefen.wbvideo.utils.VideoViewLogger;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.tribe.platformvideo.widget.BatteryTimeView;
import com.dortefen.tribe.platformvideo.widget.IScreenChangeListener;
import com.dortefen.tribe.platformvideo.widget.IVideoLifeCycle;
import com.dortefen.tribe.platformvideo.widget.VideoHelper;
import com.dortefen.tribe.platformvideo.widget.VideoListener;
import com.dortefen.tribe.platformvideo.widget.WubaBasePlayerView;
import com.dortefen.wbvideo.widget.WubaVideoCoverView;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;

/**
 * One instance is its own listener for clicks, touches, seek bar changes, screen configuration
 * changes and host lifecycle calls, so most of the callbacks below are reached through the
 * registrations made in initView.
 */
public class RNBaseVideoView extends WubaBasePlayerView implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, IScreenChangeListener,IVideoLifeCycle {

    /**
     * Broadcast action that VolumeReceiver is registered for; the receiver compares it again in
     * onReceive before acting.
     */
    private static final String ACTION_VOLUME_CHANGE = "android.media.VOLUME_CHANGED_ACTION";
    private static final String TAG = "RNBaseVideoView";

    protected View mTopBar;
    protected View mBottomBar;
    protected View mCompletedView;
    protected View mReplayView;
    protected View mShareView;
    protected WubaVideoCoverView mCoverView;
    protected TextView mTitleTv;
    // 底部进度条以上直接控制UI
    protected TextView mPlayedDurationTv;
    protected TextView mTotalDurationTv;
    protected SeekBar mSeekBar;
    protected ProgressBar mBottomPb;
    protected ProgressBar mLoadingProgressBar;
    protected ImageButton mPlayIBtn;
    protected ImageButton mRotateIBtn;
    protected TextView mErrorTv;
    protected BatteryTimeView mBatteryTimeView;
    protected View mBackIv;
    //声音控制
    protected ImageView mVoiceView;
    /**
     * Mute flag. handleVoice toggles it; updateVolume and VolumeReceiver overwrite it from the
     * actual music-stream volume. It is read when the view is attached, detached or reset to
     * normal.
     */
    protected boolean mSilence = false;
    //打开声音时的音量
    protected int mCurrentVolume;

    /**
     * Filled by the overridden setOnClickListener instead of being registered on this view. It is
     * invoked only from onTouch, on ACTION_UP over the video surface.
     */
    private View.OnClickListener listener;
    protected VideoListener mVideoListener;

    // touch move x/y
    protected float mLastMoveX;
    protected float mMoveY;

    // Touch相关
    protected int mThreshold = 0;
    protected float mDownX;
    protected float mDownY;
    protected int mGestureDownVolume;
    /**
     * Playback position read when a horizontal seek gesture starts. It is the base the drag offset
     * is added to, and is compared with the target on release to report forward or backward.
     */
    protected int mDownPosition;
    protected int mSeekTimePosition;
    /**
     * Holds the window brightness read by onBrightnessSlide; reset to -1 when a seek bar touch
     * ends.
     */
    protected float mBrightnessData = -1;
    /**
     * Width in pixels of a 50 dp strip along the right and bottom screen edges. A drag that starts
     * inside this strip sets mShowVKey instead of seeking or changing volume.
     */
    protected int mSeekEndOffset;
    /**
     * True while a finger is on the seek bar. It stops updatePlayProgressText from moving the
     * thumb and stops the buffering-end UI change from running.
     */
    protected boolean mTouchingProgressBar = false;
    protected Dialog mProgressDialog;
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;
    protected Dialog mVolumeDialog;
    protected ProgressBar mVolumeProgressBar;
    protected Dialog mBrightnessDialog;
    protected ProgressBar mBrightnessProgressBar;
    protected View mMaskView;
    /**
     * Gestures on the video surface are recognized only in fullscreen or when this is true.
     */
    protected boolean mIsTouchWiget = false;

    /**
     * Only one of mChangeVolume, mChangePosition and mBrightness is chosen per touch sequence. All
     * are cleared on ACTION_DOWN, and the choice is made on the first ACTION_MOVE that passes the
     * slop.
     */
    protected boolean mChangeVolume = false;
    protected boolean mChangePosition = false;
    protected boolean mShowVKey = false;
    protected boolean mBrightness = false;
    /**
     * Set on ACTION_DOWN so that the brightness-or-volume choice is made only once per touch. A
     * later vertical move can still pick volume, but never brightness.
     */
    protected boolean mFirstTouch = false;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected AudioManager mAudioManager;
    /**
     * Decor view system UI flags captured at creation. onScreenConfigChanged passes them back to
     * ScreenUtils.showNavKey when returning to portrait.
     */
    protected int mSystemUiVisibility;

    /**
     * Set by startToPlay when resuming from state 4. onMediaPlayerPlaying then only schedules the
     * control bar to hide, keeps the shown controls, and clears the flag.
     */
    protected boolean mManualTriggerPlaying = false;

    private OrientationEventListener mOrientationEventListener;
    /**
     * Last orientation that the sensor listener requested. It is compared before each request so
     * that setRequestedOrientation is called only when the bucket changes.
     */
    private int mSenerOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Cleared only by onStop when it pauses a target-playing video. onStart resumes only in that
     * case and then sets it back, so a pause made by the user before stopping is not undone.
     */
    private boolean mNaturePaused = true;

    /**
     * Message 0 hides the controls and message 1 refreshes the progress text. Both are posted with
     * delays by startDismissControlBar and startUpdateProgress, and removed by the matching cancel
     * methods.
     */
    private final WubaHandler mVideoHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            // Reports whether the hosting Activity is finishing; a non-Activity context always
            // yields false.
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            }
            return false;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideMediaController();
                    break;
                // The progress tick posts itself again every 500 ms, so the refresh loop runs
                // until cancelUpdateProgress removes message 1.
                case 1:
                    updatePlayProgressText();
                    sendEmptyMessageDelayed(1, 500);
                default:
                    break;
            }
        }
    };
    /**
     * Created once on the first attach and reused for every later register and unregister.
     */
    private VolumeReceiver mVolumeReceiver;
    private IntentFilter voiceFilter;
    private ILoadingStateListener mLoadingStateListener;
    /**
     * Lets the host follow buffering. onLoadingState(true) comes from the preparing and
     * buffering-start UI changes; false comes from prepared and buffering end.
     * onFirstFrameRendered fires on the video-rendering-start info event.
     */
    public interface ILoadingStateListener{
        void onLoadingState(boolean isLoading);

        void onFirstFrameRendered();
    }
    /**
     * Every constructor runs initView right after the superclass constructor, so the layout views
     * it looks up must already exist by then.
     */
    public RNBaseVideoView(Context context) {
        super(context);
        initView();
    }

    public RNBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RNBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public RNBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Must run before onDestroy, because mWBPlayerPresenter is assigned only here and onDestory
     * calls it without a null check.
     */
    @Override
    public void onCreate() {
        mWBPlayerPresenter = new WBPlayerPresenter(getContext());
        mWBPlayerPresenter.initPlayer();
        mInterruptBlock = false;
    }
    private WBPlayerPresenter mWBPlayerPresenter;

    /**
     * When false, most changeUIToX methods and hideMediaController return early, so the overlay
     * views stay as hideAllView left them. Loading and first-frame callbacks still reach
     * mLoadingStateListener.
     */
    public void setControlsAvailable(boolean mControlsAvailable) {
        this.mControlsAvailable = mControlsAvailable;
    }

    protected boolean mControlsAvailable = false;

    public void setLoadingStateListener(ILoadingStateListener loadingStateListener) {
        mLoadingStateListener = loadingStateListener;
    }

    /**
     * Resumes playback only if onStop paused it. That is the case when mNaturePaused was cleared,
     * and the player must be paused or in state 3 or 6.
     */
    @Override
    public void onStart() {
        VideoViewLogger.debug("RNBaseVideoView#onStart", "当前播放视频的状态是:" + getCurrentState());
        VideoViewLogger.debug("RNBaseVideoView#onStart", "当前播放视频的目标状态是:" + getTargetState());
        VideoViewLogger.debug("RNBaseVideoView#onStart", "当前视频播放器是否在播放:" + isPlaying());
        mInterruptBlock = false;
        if (!mNaturePaused) {
            mNaturePaused = true;
            if (isPaused() || getCurrentState() == 3 || getCurrentState() == 6 || getCurrentState() == 3) {
                start();
            }
        }
    }

    /**
     * Pauses only when the target state is playing, and records that pause in mNaturePaused so
     * onStart can undo it. exitFullScreen runs whether or not anything was playing.
     */
    @Override
    public void onStop() {
        VideoViewLogger.debug("RNBaseVideoView#onStop", "当前播放视频的状态是:" + getCurrentState());
        VideoViewLogger.debug("RNBaseVideoView#onStop", "当前播放视频的目标状态是:" + getTargetState());
        VideoViewLogger.debug("RNBaseVideoView#onStop", "当前视频播放器是否在播放:" + isPlaying());
        mInterruptBlock = true;
        if(isTargetPlaying()){
            mNaturePaused = false;
            pause();
        }
        exitFullScreen();
    }
    /**
     * Delegates to the wrapped player view. onClick calls it when the error text is tapped.
     */
    public void resumePlay(){
        mPlayerVideoView.resumePlay();
    }

    @Override
    public void onDestroy() {
        onDestory();
    }

    /**
     * Stops and releases playback, then ends the native player through the presenter created in
     * onCreate.
     */
    public void onDestory() {
        stopPlayback();
        release(true);
        mWBPlayerPresenter.onEndPlayerNative();
    }

    /**
     * Does nothing until setVideoURI has supplied a URI with a non-empty string form.
     */
    @Override
    public void prepare(){
        if (mUri == null) {
            return;
        }
        if (TextUtils.isEmpty(mUri.toString())) {
            return;
        }
        mPlayerVideoView.prepare();
    }

    @Override
    protected int createLayout() {
        return R.layout.clienthybrid_rn_video_view_container;
    }

    /**
     * Looks up every overlay view, routes clicks and touches to this instance, configures the
     * wrapped player and caches screen metrics. The unconditional Activity cast requires an
     * Activity context. It ends with hideAllView, so nothing is shown until a player callback
     * changes the UI.
     */
    private void initView() {
        mTopBar = findViewById(R.id.video_top_control_bar);
        mBottomBar = findViewById(R.id.video_bottom_media_controller);
        mCompletedView = findViewById(R.id.video_view_play_complete_panel);
        mCoverView = (WubaVideoCoverView) findViewById(R.id.video_cover);
        mMaskView = findViewById(R.id.video_mask);
        mBackIv = findViewById(R.id.video_back);
        mTitleTv = (TextView) findViewById(R.id.video_title);
        mPlayedDurationTv = (TextView) findViewById(R.id.video_bottom_played_duration_tv);
        mTotalDurationTv = (TextView) findViewById(R.id.video_bottom_played_total_duration_tv);
        mSeekBar = (SeekBar) findViewById(R.id.video_bottom_played_duration_sb);
        mRotateIBtn = (ImageButton) findViewById(R.id.video_bottom_rotate_ibtn);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.video_view_loading_pb);
        mBottomPb = (ProgressBar) findViewById(R.id.video_bottom_pb);
        mPlayIBtn = (ImageButton) findViewById(R.id.video_play_ibtn);
        mBatteryTimeView = (BatteryTimeView) findViewById(R.id.video_battery_time);
        mErrorTv = (TextView) findViewById(R.id.video_error);
        mReplayView = findViewById(R.id.video_view_play_complete_panel_replay_ll);
        mShareView = findViewById(R.id.video_view_play_complete_panel_share_ll);

        //声音控制
        mVoiceView = (ImageView) findViewById(R.id.video_voice);
        mVoiceView.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mPlayIBtn.setOnClickListener(this);
        mRotateIBtn.setOnClickListener(this);
        mErrorTv.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        // The player view is configured and listened to only when it exists. Touches on it drive
        // the gesture handling in onTouch.
        if (mPlayerVideoView != null) {
            mPlayerVideoView.setOnClickListener(this);
            mPlayerVideoView.setOnTouchListener(this);
            mPlayerVideoView.setUserMeidacodec(false);
            mPlayerVideoView.setRender(2);
            mPlayerVideoView.enableAccurateSeek(true);
            mPlayerVideoView.setIsUseBuffing(true,1024 * 1024);
        }
        mSeekBar.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mCompletedView.setOnTouchListener(this);
        mThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Converts the 50 dp edge margin to pixels once; for example, at density 3 it becomes 150
        // px.
        mSeekEndOffset = ScreenUtils.dip2px(getContext(), 50);
        mSystemUiVisibility = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();

        // The listener is only created here; it stays off until
        // setOrientationSenserAvailable(true) enables it.
        initOrientationEventListener();

        hideAllView();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the views take no space until a changeUIToX call sets
     * them.
     */
    private void hideAllView() {
        mVoiceView.setVisibility(View.GONE);
        mMaskView.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
        mPlayIBtn.setVisibility(GONE);
        mBottomPb.setVisibility(GONE);
        mCompletedView.setVisibility(GONE);
        mErrorTv.setVisibility(GONE);
        mLoadingProgressBar.setVisibility(GONE);
        mTopBar.setVisibility(GONE);
    }

    /**
     * When the system auto-rotate setting is on, this maps device tilt to a requested Activity
     * orientation.
     */
    private void initOrientationEventListener() {
        mOrientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                ContentResolver resolver = getContext().getContentResolver();
                // A missing setting is read as 1, so rotation follows the sensor unless
                // auto-rotate is explicitly off.
                boolean autoRotateOn = (Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1);
                //根据系统的方向进行变化
                if (autoRotateOn) {
                    Activity activity = (Activity) getContext();
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    int newRequestOrientation = mSenerOrientation;
                    // 设置竖屏
                    if (((orientation >= 0) && (orientation <= 45)) || (orientation > 315)) {
                        newRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if ((orientation > 45) && (orientation <= 135)) {
                        // 设置反向横屏
                        newRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else if ((orientation > 225) && (orientation <= 315)) {
                        // 设置横屏
                        newRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                    if (newRequestOrientation != mSenerOrientation) {
                        activity.setRequestedOrientation(newRequestOrientation);
                        mSenerOrientation = newRequestOrientation;
                    }
                }
            }
        };
    }

    @Override
    protected void showMediaController() {
        VideoViewLogger.debug(TAG, "showMediaController");
    }

    @Override
    protected void hideMediaController() {
        // Does nothing in states 5 and 0 or when controls are disabled, so the delayed hide
        // message cannot clear those screens.
        if (getCurrentState() == 5 || getCurrentState() == 0) return;
        if (!mControlsAvailable) return;
        // The top bar is hidden only in fullscreen. In portrait it stays visible after the
        // auto-hide.
        if (mTopBar != null && isFullScreen()) {
            mTopBar.setVisibility(View.GONE);
        }
        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.GONE);
        }
        if (mBottomPb != null) {
            mBottomPb.setVisibility(View.VISIBLE);
        }
        if (mPlayIBtn != null) {
            mPlayIBtn.setVisibility(View.GONE);
        }
        if (mMaskView != null) {
            mMaskView.setVisibility(View.GONE);
        }
        if (mVoiceView != null) {
            mVoiceView.setVisibility(View.INVISIBLE);
        }

        // Since the bottom bar was just set GONE this passes false, which stops the battery/time
        // updates in fullscreen.
        onMediaControllerVisible(mBottomBar.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onMediaPlayerIdle() {
        VideoViewLogger.debug(TAG, "onMediaPlayerIdle");
        mBottomPb.setProgress(0);
        mBottomPb.setSecondaryProgress(0);
        changeUIToNormal();
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer mp) {
        VideoViewLogger.debug(TAG, "onMediaPlayerStartPreparing");
        changeUIToPrepareing();
    }

    /**
     * Keeps the screen on while playing and restarts the progress loop each time playback starts.
     */
    @Override
    public void onMediaPlayerPlaying(IMediaPlayer mp) {
        keepScreenLightMode(true);
        if (mManualTriggerPlaying) {
            startDismissControlBar();
            mManualTriggerPlaying = false;
        } else {
            changeUIToPlaying();
        }
        startUpdateProgress();
    }

    /**
     * Clears keep-screen-on and stops both timers, so the paused controls stay visible and the
     * text stops updating.
     */
    @Override
    public void onMediaPlayerPaused(IMediaPlayer mp) {
        keepScreenLightMode(false);
        changeUIToPaused();
        cancelDismissControlBar();
        cancelUpdateProgress();
    }

    @Override
    protected void onMediaPlayerPrepared(IMediaPlayer mp) {
        VideoViewLogger.debug(TAG, "onMediaPlayerPrepared");
        changeUIToPrepared();
        if(null != mVideoListener) {
            mVideoListener.onVideoPlayPrepared(mp);
        }
    }

    /**
     * Completion leaves fullscreen and stops both timers before telling the listener.
     */
    @Override
    protected void onMediaPlayerCompletion(IMediaPlayer mp) {
        keepScreenLightMode(false);
        VideoViewLogger.debug(TAG, "onMediaPlayerCompletion");
        changeUIToComplete();
        cancelDismissControlBar();
        cancelUpdateProgress();
        exitFullScreen();
        if(null != mVideoListener) {
            mVideoListener.onVideoPlayCompleted();
        }
    }

    /**
     * Resets both bars and both time labels to zero.
     */
    @Override
    public void onMediaPlayerRelease() {
        //reset UI
        mBottomPb.setProgress(0);
        mBottomPb.setSecondaryProgress(0);
        mPlayedDurationTv.setText("00:00");
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mTotalDurationTv.setText("00:00");
    }

    @Override
    protected void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra) {
        VideoViewLogger.debug(TAG, "onMediaPlayerInfo#what=" + what + "#extra=" + extra);
        keepScreenLightMode(true);
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Saved so that buffering end can restore the state that was active before buffering.
            mBackuplayingBufferingState = getCurrentState();
            setCurrentState(6);
            changeUIToPlayingBuffering();
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // -1 marks that no buffering is pending, so a second end event without a start is
            // ignored.
            if (mBackuplayingBufferingState != -1) {
                if (isPlaying()) {
                    // If the player is actually playing, state 3 is set instead of the saved one.
                    // For example, saved 4 while playing still becomes 3.
                    setCurrentState(3);
                } else {
                    setCurrentState(mBackuplayingBufferingState);
                }
                if (!mTouchingProgressBar) {
                    changeUIToPlayingBufferingEnd();
                }
                mBackuplayingBufferingState = -1;
            }
        } else if(what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
            if(null != mLoadingStateListener){
                mLoadingStateListener.onFirstFrameRendered();
            }
            mCoverView.setVisibility(GONE);
        }

    }

    @Override
    protected void onMediaPlayerError(IMediaPlayer mp, int what, int extra) {
        keepScreenLightMode(false);
        VideoViewLogger.debug(TAG, "onMediaPlayerError#what=" + what + "#extra=" + extra);
        changeUIToError();
        if(null != mVideoListener){
            mVideoListener.onVideoPlayError(what, extra);
        }
    }

    @Override
    protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {
        VideoViewLogger.debug(TAG, "onMediaPlayerBufferingUpdate#percent=" + percent);
        updateBufferProgressText(percent);
    }

    @Override
    protected void onMediaPlayerSeekComplete(IMediaPlayer mp) {
        VideoViewLogger.debug(TAG, "onMediaPlayerSeekComplete");
    }

    public void bindVideoListener(VideoListener videoListener) {
        this.mVideoListener = videoListener;
    }

    /**
     * Keeps the external listener instead of registering it on this view; onTouch calls it with
     * this view on each surface ACTION_UP.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        listener = l;
    }

    /**
     * Cancels first so at most one hide message is pending, which restarts the 3000 ms countdown
     * on every call.
     */
    protected void startDismissControlBar() {
        cancelDismissControlBar();
        mVideoHandler.sendEmptyMessageDelayed(0, 3000);
    }

    protected void cancelDismissControlBar() {
        mVideoHandler.removeMessages(0);
    }

    /**
     * Cancels first so only one message-1 loop runs; the first tick comes after 500 ms.
     */
    private void startUpdateProgress() {
        cancelUpdateProgress();
        mVideoHandler.sendEmptyMessageDelayed(1, 500);
    }

    private void cancelUpdateProgress() {
        mVideoHandler.removeMessages(1);
    }

    /**
     * Computes percent progress from position and duration, for example 15000 * 100 / 60000 = 25.
     * It skips both bars while the seek bar is touched but still updates the time labels.
     */
    private void updatePlayProgressText() {
        if (isInPlaybackState()) {
            int currentPosition = getCurrentPosition();
            int duration = getDuration();
            // A duration of 0 is replaced by 1 so the division cannot fail; progress then equals
            // position times 100.
            int progress = currentPosition * 100 / ((duration == 0 ? 1 : duration));
            if (!mTouchingProgressBar && progress >= 0) {
                mSeekBar.setProgress(progress);
                mBottomPb.setProgress(progress);
            }
            mTotalDurationTv.setText(VideoUtils.positionOfTime(duration));
            if (currentPosition >= 0) {
                mPlayedDurationTv.setText(VideoUtils.positionOfTime(currentPosition));
            }
        }
    }

    /**
     * Values above 94 are shown as 100, for example 95 becomes 100. Negative values are ignored.
     */
    private void updateBufferProgressText(int percent) {
        if (isInPlaybackState()) {
            if (percent > 94) {
                percent = 100;
            }
            if (percent >= 0) {
                mSeekBar.setSecondaryProgress(percent);
                mBottomPb.setSecondaryProgress(percent);
           }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_bottom_rotate_ibtn) {
            if (isFullScreen()) {
                exitFullScreen();
                if(null != mVideoListener) {
                    mVideoListener.onVideoScreenClick(v, false);
                }
            } else {
                enterFullScreen();
                if(null != mVideoListener) {
                    mVideoListener.onVideoScreenClick(v, true);
                }
            }
        } else if (v.getId() == R.id.video_play_ibtn) {
            startToPlay(v);
        } else if (v.getId() == R.id.video_surface) {
            // 视频区域的点击在onTouch中处理
        } else if (v.getId() == R.id.video_back) {
            if (isFullScreen()) {
                exitFullScreen();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v.getId() == R.id.video_view_play_complete_panel_replay_ll) {
            onClickToRetryPlay(v);
        } else if (v.getId() == R.id.video_view_play_complete_panel_share_ll) {
            onClickToShare(v);
        } else if (v.getId() == R.id.video_error) {
                // Tapping the error text resumes through the player view rather than calling
                // prepare again.
                resumePlay();
        } else if(v.getId() == R.id.video_voice){
            //静音
            handleVoice();
        }
    }


    /**
     * 处理点击静音图标，改变静音开关
     */
    private void handleVoice() {
        mSilence = !mSilence;
        if(mSilence){
            silentSwitchOff();
        }else{
            silentSwitchOn();
        }
    }




    /**
     * 打开音量
     */
    private void silentSwitchOn() {
        mVoiceView.setImageResource(R.drawable.video_voice_open_ic);
        if(mAudioManager != null){
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mCurrentVolume,0);
        }
    }

    /**
     * 关闭音量
     * */
    private void silentSwitchOff() {
        mVoiceView.setImageResource(R.drawable.video_voice_close_ic);
        if(mAudioManager !=null){
            //关闭音量之前保存当当前音量大小
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
        }
    }

    /**
     * Only requests landscape on a non-finishing Activity. The UI changes that follow come through
     * onScreenConfigChanged.
     */
    public void enterFullScreen() {
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Requests portrait unless the Activity is finishing, and dismisses the seek dialog in either
     * case.
     */
    public void exitFullScreen() {
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            VideoViewLogger.debug(TAG, "exitFullScreen退出全屏关掉快进dialog");
            dismissProgressDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (v.getId() == R.id.video_surface) {
            switch (event.getAction()) {
                // Returning true on DOWN keeps the rest of the gesture coming to this listener.
                // Screen size is read again because rotation may have swapped width and height.
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mDownY = y;
                    mMoveY = 0;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mShowVKey = false;
                    mBrightness = false;
                    mFirstTouch = true;
                    mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // The gesture is chosen once, on the first move past the slop. A horizontal
                    // move at or above the slop takes priority even if the vertical move is
                    // larger.
                    if ((isFullScreen() || mIsTouchWiget) && !mChangePosition && !mChangeVolume && !mBrightness) {
                        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                            if (absDeltaX >= mThreshold) {
                                // Horizontal drags that start more than 50 dp from the right edge
                                // seek; those inside the strip only set mShowVKey.
                                if (Math.abs(ScreenUtils.getScreenWidth(getContext()) - mDownX) > mSeekEndOffset) {
                                    mChangePosition = true;
                                    mDownPosition = getCurrentPosition();
                                } else {
                                    mShowVKey = true;
                                }
                            } else {
                                // Vertical drags are measured against the bottom edge. On the
                                // first decision, a start in the left half (away from the bottom
                                // strip) chooses brightness; otherwise volume is chosen and the
                                // starting volume is captured.
                                boolean screenOffset = Math.abs(ScreenUtils.getScreenHeight(getContext()) - mDownY) > mSeekEndOffset;
                                if (mFirstTouch) {
                                    mBrightness = mDownX < mScreenWidth * 0.5f && screenOffset;
                                    mFirstTouch = false;
                                }
                                if (!mBrightness) {
                                    mChangeVolume = screenOffset;
                                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                // mShowVKey ends up true only when the drag began inside the
                                // bottom 50 dp strip.
                                mShowVKey = !screenOffset;
                            }
                        }
                    }
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        // The drag maps the full screen width to the full duration. For example,
                        // starting at 10000 with duration 60000, width 1080 and a 540 px drag to
                        // the right, the target becomes 10000 + 30000 = 40000.
                        mSeekTimePosition = (int) (mDownPosition + (deltaX * totalTimeDuration) / mScreenWidth);
                        // The target is capped at the duration. The dialog direction icon uses
                        // only the last step, x - mLastMoveX, not the total drag.
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        //全屏进度信息
                        preShowProgressDialog(x - mLastMoveX,mSeekTimePosition, totalTimeDuration);
                    } else if (mChangeVolume) {
                        if(enableTouchVolume()){
                            // deltaY is negated so an upward drag raises volume, and one third of
                            // the screen height covers the full range. For example, with max 15,
                            // height 1080 and a 200 px upward drag, deltaVolume = 15 * 200 * 3 /
                            // 1080 = 8.
                            deltaY = -deltaY;
                            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int deltaVolume = (int) (max * deltaY * 3 / mScreenHeight);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
                            //dialog中显示百分比
                            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);
                            showVolumeDialog(-deltaY, volumePercent);
                        }
                    } else if (!mChangePosition && mBrightness) {
                        if (Math.abs(deltaY) > mThreshold) {
                            // An upward drag gives a positive fraction of the screen height.
                            // mDownY is then moved to the current y, so each step adds only the
                            // distance since the previous step.
                            onBrightnessSlide(-deltaY / mScreenHeight);
                            mDownY = y;
                        }
                    }
                    mLastMoveX = x;
                    break;
                // All three dialogs are dismissed before the gesture is applied. A seek gesture is
                // applied and the bars are updated at once, before the player reports the new
                // position.
                case MotionEvent.ACTION_UP:
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition) {
                        seekTo(mSeekTimePosition);
                        int totalTimeDuration = getDuration();
                        // Percent of the chosen position, for example 40000 * 100 / 60000 = 66; a
                        // duration of 0 is treated as 1.
                        int seekPercent = (mSeekTimePosition * 100) / (totalTimeDuration == 0 ? 1 : totalTimeDuration);
                        mSeekBar.setProgress(seekPercent);
                        mBottomPb.setProgress(seekPercent);
                        if(null != mVideoListener){
                            // Direction is reported with true, which marks it as a gesture.
                            // onStopTrackingTouch reports the seek bar path with false, and an
                            // unchanged position reports nothing.
                            if(mSeekTimePosition > mDownPosition){
                                mVideoListener.onVideoForward(true);
                            }else if(mSeekTimePosition < mDownPosition){
                                mVideoListener.onVideoBackward(true);
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onClick(this);
                    }
                    startDismissControlBar();
                    //onSelfClick
                    if(!mChangePosition&&!mChangeVolume&&!mBrightness){
                        onClickUIToggle();
                    }
                    // Consumes the release when the drag began in the bottom strip, since
                    // isHideNavKeyForFullScreen returns true here.
                    if (isHideNavKeyForFullScreen() && mShowVKey) {
                        return true;
                    }
                    break;
            }
        } else if (v.getId() == R.id.video_bottom_played_duration_sb) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    cancelDismissControlBar();
                    cancelUpdateProgress();
                    ViewParent viewGroup = getParent();
                    while (viewGroup != null) {
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                        viewGroup = viewGroup.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    startDismissControlBar();
                    startUpdateProgress();
                    ViewParent vg = getParent();
                    while (vg != null) {
                        vg.requestDisallowInterceptTouchEvent(false);
                        vg = vg.getParent();
                    }
                    mBrightnessData = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    cancelUpdateProgress();
                    ViewParent ancestorView = getParent();
                    while (ancestorView != null) {
                        ancestorView.requestDisallowInterceptTouchEvent(true);
                        ancestorView = ancestorView.getParent();
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The URI is kept here too, because prepare and startToPlay check mUri before acting.
     */
    public void setVideoURI(Uri uri, String ipv6Address) {
        mPlayerVideoView.setVideoURI(uri, ipv6Address);
        this.mUri = uri;
    }

    /**
     * In state 3 a tap pauses. Otherwise it resumes from state 4 or prepares from state 0, after
     * the network checks; other states only run the network checks.
     */
    protected void startToPlay(View v) {
        if (mUri == null) {
            return;
        }
        if (getCurrentState() == 3) {
            pause();
            mPlayIBtn.setImageResource(R.drawable.video_btn_play);
            if (null != mVideoListener) {
                mVideoListener.onVideoPlayClick(v, false);
            }
        } else {
            // 不是wifi且未允许运行提示
            if (null != mUri.getScheme() && mUri.getScheme().toLowerCase().startsWith("http")) {
                if (!NetUtils.isConnect(getContext())) {
                    ToastUtils.toastShort(getContext(), "无网络");
                }
                // On a connection that is not Wi-Fi, the user must first confirm in
                // showNotWifiDialog unless the shared VideoHelper flag already allows it.
                if (NetUtils.isConnect(getContext()) && !NetUtils.isWifi(getContext()) && !VideoHelper.sNotWifiSupportPlay) {
                    showNotWifiDialog();
                    return;
                }
            }

            if (getCurrentState() == 4) {
                // Marks a manual resume, so onMediaPlayerPlaying keeps the shown controls and only
                // schedules them to hide.
                mManualTriggerPlaying = true;
                start();
                mPlayIBtn.setImageResource(R.drawable.video_btn_pause);
                if (null != mVideoListener) {
                    mVideoListener.onVideoPlayClick(v, true);
                }
            } else if (getCurrentState() == 0) {
                prepare();
                mPlayIBtn.setImageResource(R.drawable.video_btn_pause);
                if (null != mVideoListener) {
                    mVideoListener.onVideoPlayClick(v, true);
                }
            }
        }
    }

    /**
     * For states 3, 4, 6 and -1 a tap switches between the shown and cleared layout of that state,
     * based on whether the bottom bar is visible. Other states are left unchanged.
     */
    protected void onClickUIToggle() {
        if (getCurrentState() == 3) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToPlayingClear();
            } else {
                changeUIToPlayingShow();
            }
        } else if (getCurrentState() == 4) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToPauseClear();
            } else {
                changeUIToPauseShow();
            }
        } else if (getCurrentState() == 6) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToPlayingBufferingClear();
            } else {
                changeUIToPlayingBufferingShow();
            }
        } else if (getCurrentState() == -1) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToErrorClear();
            } else {
                changeUIToErrorShow();
            }
        }
        onMediaControllerVisible(mBottomBar.getVisibility() == View.VISIBLE);
    }

    /**
     * The cover view and the loading callback are updated before the controls check, so they work
     * even with controls disabled.
     */
    private void changeUIToPrepareing() {
        mCoverView.setVisibility(View.VISIBLE);
        if (null != mLoadingStateListener) {
            mLoadingStateListener.onLoadingState(true);
        }
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToPrepareing");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * The loading callback is cleared before the controls check, so it still fires when controls
     * are disabled.
     */
    private void changeUIToPrepared() {
        if (null != mLoadingStateListener) {
            mLoadingStateListener.onLoadingState(false);
        }
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToPrepared");
        mTopBar.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Used for non-manual playback starts. The top bar stays visible only outside fullscreen.
     */
    private void changeUIToPlaying() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToPlaying");
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mCoverView.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the full control set with the mask and the mute icon, and sets the play button icon
     * from the current state.
     */
    private void changeUIToPaused() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToPaused");
        mCoverView.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToPlayingShow() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToPlayingShow");
        mCoverView.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    /**
     * changeUIToClear hides the thin bottom bar, so it is shown again here to keep progress
     * visible while playing.
     */
    private void changeUIToPlayingClear() {
        VideoViewLogger.debug(TAG, "changeUIToPlayingClear");
        if (!mControlsAvailable) return;
        changeUIToClear();
        mBottomPb.setVisibility(View.VISIBLE);
    }

    /**
     * Changes neither the cover nor the completion panel, so those stay as they were.
     */
    private void changeUIToPauseShow() {
        VideoViewLogger.debug(TAG, "changeUIToPauseShow");
        if (!mControlsAvailable) return;
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToPauseClear() {
        VideoViewLogger.debug(TAG, "changeUIToPauseClear");
        if (!mControlsAvailable) return;
        changeUIToClear();
        mBottomPb.setVisibility(View.VISIBLE);
    }

    /**
     * The loading callback fires before the controls check; with controls enabled, the spinner is
     * shown over a cleared layout.
     */
    private void changeUIToPlayingBuffering() {
        VideoViewLogger.debug(TAG, "changeUIToPlayingBuffering");
        if (null != mLoadingStateListener) {
            mLoadingStateListener.onLoadingState(true);
        }
        if (!mControlsAvailable) return;
        mCoverView.setVisibility(View.INVISIBLE);
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * The loading callback fires before the controls check; with controls enabled, the spinner is
     * hidden and the thin bottom bar is shown.
     */
    private void changeUIToPlayingBufferingEnd() {
        VideoViewLogger.debug(TAG, "changeUIToPlayingBufferingEnd");
        if (null != mLoadingStateListener) {
            mLoadingStateListener.onLoadingState(false);
        }
        if (!mControlsAvailable) return;
        mCoverView.setVisibility(View.INVISIBLE);
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * The cover is hidden before the controls check, so it is hidden even with controls disabled.
     */
    private void changeUIToPlayingBufferingShow() {
        VideoViewLogger.debug(TAG, "changeUIToPlayingBufferingShow");
        mCoverView.setVisibility(View.INVISIBLE);
        if (!mControlsAvailable) return;
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the spinner visible while clearing the controls, since buffering continues.
     */
    private void changeUIToPlayingBufferingClear() {
        VideoViewLogger.debug(TAG, "changeUIToPlayingBufferingClear");
        if (!mControlsAvailable) return;
        mCoverView.setVisibility(View.INVISIBLE);
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
        updatePlayImage();
    }

    /**
     * Shows the cover and the completion panel under the mask; the replay and share buttons live
     * in that panel.
     */
    private void changeUIToComplete() {
        if (!mControlsAvailable) return;
        mCoverView.setVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.VISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Base layout for the clear variants. Each caller then turns back on the views it needs.
     */
    private void changeUIToClear() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToClear");
        mCoverView.setVisibility(View.INVISIBLE);
        if (isFullScreen()) {
            mTopBar.setVisibility(View.INVISIBLE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Like changeUIToError but leaves the completion panel as it was.
     */
    private void changeUIToErrorShow() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToPauseShow");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    /**
     * Keeps the error text and the thin bottom bar visible over the cleared layout.
     */
    private void changeUIToErrorClear() {
        VideoViewLogger.debug(TAG, "changeUIToPauseClear");
        if (!mControlsAvailable) return;
        changeUIToClear();
        mErrorTv.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
    }

    private void changeUIToError() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUiToError");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    /**
     * Idle layout with cover and play button. If muted, handleVoice runs once to turn the sound
     * back on.
     */
    private void changeUIToNormal() {
        if (!mControlsAvailable) return;
        VideoViewLogger.debug(TAG, "changeUIToNormal");
        mCoverView.setVisibility(View.VISIBLE);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
        updatePlayImage();
        //处于静音时恢复声音
        if (mSilence) {
            handleVoice();
        }
    }

    /**
     * The pause icon is shown only in state 3; every other state shows the play icon.
     */
    protected void updatePlayImage() {
        if (getCurrentState() == 3) {
            mPlayIBtn.setImageResource(R.drawable.video_btn_pause);
        } else {
            mPlayIBtn.setImageResource(R.drawable.video_btn_play);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Converts the 0 to 100 seek bar value to a position. For example, total 60000 at progress 40
     * gives 24000. It compares against the current position to report direction, then seeks with
     * the target capped at the duration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int total = getDuration();
        long seek = (long) (total * (seekBar.getProgress() * 1.0f / 100));
        int curPlayTime = getCurrentPosition();
        if(null != mVideoListener){
            if(seek > curPlayTime){
                mVideoListener.onVideoForward(false);
            }else if(seek < curPlayTime){
                mVideoListener.onVideoBackward(false);
            }
        }
        seekTo(seek > total ? total : (int) seek);
    }

    /**
     * The seek dialog is shown only in fullscreen; in portrait the gesture seeks with no dialog.
     */
    private void preShowProgressDialog(float deltaX, int seekTime, int totalTime) {
        if (!isFullScreen()) {
            VideoViewLogger.debug(TAG, "showProgressDialog 非全屏不展示");
        } else {
            VideoViewLogger.debug(TAG, "showProgressDialog 全屏，可以展示");
            showProgressDialog(deltaX, seekTime, totalTime);
        }
    }

    /**
     * Hides the controls if the bottom bar is showing, so they do not sit under the dialog. A
     * positive deltaX shows the forward icon; zero or negative shows the backward icon.
     */
    protected void showProgressDialog(float deltaX, int seekTime, int totalTime) {
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            hideMediaController();
        }

        // Built lazily and reused while the gesture lasts. dismissProgressDialog nulls it, so the
        // next gesture inflates it again.
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_progress_dialog, null);
            mDialogProgressBar = ((ProgressBar) localView.findViewById(R.id.duration_progressbar));
            mDialogSeekTime = ((TextView) localView.findViewById(R.id.tv_current));
            mDialogTotalTime = ((TextView) localView.findViewById(R.id.tv_duration));
            mDialogIcon = ((ImageView) localView.findViewById(R.id.duration_image_tip));
            mProgressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mProgressDialog.setContentView(localView);
            Window window = mProgressDialog.getWindow();
            setVideoDialogWindowAttr(window);
        }
        VideoViewLogger.debug(TAG, "showProgressDialog#seekTimePosition=" + seekTime);
        String seekTimeTxt = VideoUtils.positionOfTime(seekTime);
        VideoViewLogger.debug(TAG, "showProgressDialog#seekTime=" + seekTimeTxt);
        String totalTimeTxt = VideoUtils.positionOfTime(totalTime);
        VideoViewLogger.debug(TAG, "showProgressDialog#totalTime=" + totalTimeTxt);
        mDialogSeekTime.setText(seekTimeTxt);
        mDialogTotalTime.setText(" / " + totalTimeTxt);
        // A zero duration leaves the dialog bar unchanged instead of dividing by zero.
        if (totalTime > 0){
            mDialogProgressBar.setProgress(seekTime * 100 / totalTime);
        }

        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.video_forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.video_backward_icon);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Uses the same lazy build as the seek dialog. Percent values outside 0 to 100 are not shown
     * on the bar, although the dialog stays open.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_volume_dialog, null);
            mVolumeProgressBar = ((ProgressBar) localView.findViewById(R.id.volume_progressbar));
            mVolumeDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            Window window = mVolumeDialog.getWindow();
            setVideoDialogWindowAttr(window);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        if(volumePercent >=0 && volumePercent <= 100){
            mVolumeProgressBar.setProgress(volumePercent);
        }
    }

    protected void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
            mVolumeDialog = null;
        }
    }


    /**
     * Takes a brightness between 0.01 and 1 and shows it as 1 to 100; for example, 0.7 becomes 70.
     */
    protected void showBrightnessDialog(float percent) {
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_brightness_dialog, null);
            mBrightnessProgressBar = ((ProgressBar) localView.findViewById(R.id.brightness_progressbar));
            mBrightnessDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            Window window = mBrightnessDialog.getWindow();
            setVideoDialogWindowAttr(window);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        int progress = (int) (percent * 100);
        if(progress >=0 && progress <= 100){
            mBrightnessProgressBar.setProgress(progress);
        }
    }

    protected void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
            mBrightnessDialog = null;
        }
    }

    /**
     * The flags make the dialog window take neither focus nor touches, so the drag keeps reaching
     * the video surface. Its size and screen position are copied from this view so it covers the
     * video exactly.
     */
    protected void setVideoDialogWindowAttr(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int width = getWidth();
            int height = getHeight();
            window.setLayout(width, height);
            WindowManager.LayoutParams wap = window.getAttributes();
            wap.gravity = Gravity.TOP;
            wap.width = width;
            wap.height = height;
            int[] location = new int[2];
            getLocationOnScreen(location);
            wap.x = location[0];
            wap.y = location[1];
            window.setAttributes(wap);
        }
    }

    /**
     * Stop pauses only if playing. Continue sets the static VideoHelper flag and starts playback,
     * so later taps in any view using that flag skip this prompt.
     */
    public void showNotWifiDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您正在使用移动网络，继续播放将继续消耗流量")
                .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isPlaying()) {
                            pause();
                        }
                       dialog.dismiss();
                    }
                })
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        VideoHelper.sNotWifiSupportPlay = true;
                        start();
                    }
                })
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The battery and time widget updates only in fullscreen and only while the controls are
     * visible.
     */
    protected void onMediaControllerVisible(boolean visible) {
        if (isFullScreen()) {
            if (mBatteryTimeView != null) {
                if (visible) {
                    mBatteryTimeView.startUpdateTime();
                } else {
                    mBatteryTimeView.cancelUpdateTime();
                }
            }
        }
    }

    /**
     * 保持屏幕常亮
     * @param keep
     */
    protected void keepScreenLightMode(boolean keep) {
        // Adds or clears FLAG_KEEP_SCREEN_ON on the host Activity window; a non-Activity context
        // does nothing.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (keep) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * Both gesture switches return true here; onBrightnessSlide and the volume branch of onTouch
     * check them before acting.
     */
    @Override
    protected boolean enableTouchBrightness(){
        return true;
    }
    @Override
    protected boolean enableTouchVolume(){
        return true;
    }

    /**
     * Both return true here. They decide whether landscape hides the navigation keys and status
     * bar, and whether a drag from the bottom strip consumes the release.
     */
    protected boolean isHideNavKeyForFullScreen() {
        return true;
    }
    protected boolean isHideStatusBarFullScreen() {
        return true;
    }

    /**
     * Replay and share only notify mVideoListener; nothing happens if it is not set.
     */
    protected void onClickToRetryPlay(View v) {
        if (null != mVideoListener) {
            mVideoListener.onVideoReplayClick(v);
        }
    }

    protected void onClickToShare(View v) {
        if (null != mVideoListener) {
            mVideoListener.onVideoShareClick(v);
        }
    }

    public void setVideoTitle(String title) {
        if (null != mTitleTv) {
            mTitleTv.setText(title);
        }
    }

    /**
     * An empty URL leaves the previous cover in place.
     */
    public void setVideoCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl) && null != mCoverView) {
            mCoverView.setImageURI(Uri.parse(coverUrl));
        }
    }

    /**
     * changeBrightness
     */
    private void onBrightnessSlide(float percent) {
        if(!enableTouchBrightness()){
            return;
        }
        // A window brightness of 0 or below (the value used when no override is set) starts from
        // 0.5. Values between 0 and 0.01 are raised to 0.01.
        mBrightnessData = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        if (mBrightnessData <= 0.00f) {
            mBrightnessData = 0.50f;
        } else if (mBrightnessData < 0.01f) {
            mBrightnessData = 0.01f;
        }
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        // The fraction is doubled, so half the screen height covers the full range. For example,
        // 0.5 plus a 108 px upward step on a 1080 px screen gives 0.5 + 0.1 * 2 = 0.7, clamped to
        // 0.01 through 1.
        lpa.screenBrightness = mBrightnessData + percent * 2;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        showBrightnessDialog(lpa.screenBrightness);
        ((Activity) getContext()).getWindow().setAttributes(lpa);
    }

    @Override
    public void onScreenConfigChanged(boolean isLandscape) {
        if (isLandscape) {
            if (mRotateIBtn != null) {
                mRotateIBtn.setImageResource(R.drawable.video_btn_rotate_portrait);
            }
            if (mTitleTv != null) {
                mTitleTv.setVisibility(View.VISIBLE);
            }
            if (mBatteryTimeView != null) {
                mBatteryTimeView.setVisibility(View.VISIBLE);
            }
            if (isHideNavKeyForFullScreen()) {
                ScreenUtils.hideNavKey(getContext());
            }
            if(isHideStatusBarFullScreen()){
                ScreenUtils.hideStatusBar(getContext());
            }

        } else {
            if (mRotateIBtn != null) {
                mRotateIBtn.setImageResource(R.drawable.video_btn_rotate_fullscreen);
            }
            // In portrait the top bar is forced visible, since the auto-hide hides it only in
            // fullscreen.
            if (mTopBar.getVisibility() != View.VISIBLE) {
                mTopBar.setVisibility(View.VISIBLE);
            }
            if (mTitleTv != null) {
                mTitleTv.setVisibility(View.GONE);
            }
            if (mBatteryTimeView != null) {
                mBatteryTimeView.setVisibility(View.GONE);
            }
            if (isHideNavKeyForFullScreen()) {
                ScreenUtils.showNavKey(getContext(), mSystemUiVisibility);
            }
            if(isHideStatusBarFullScreen()){
                ScreenUtils.showStatusBar(getContext());
            }
        }
    }

    public void setShareVisible(boolean shareVisible) {
        if (mShareView != null) {
            mShareView.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The right margin of the duration text widens from 5 dp to 10 dp when the rotate button is
     * removed.
     */
    public void setRotateVisible(boolean rotateVisible) {
        if (mRotateIBtn != null) {
            if (rotateVisible) {
                mRotateIBtn.setVisibility(VISIBLE);
                setTotalDurationTvRightMargin(5);
            } else {
                mRotateIBtn.setVisibility(GONE);
                setTotalDurationTvRightMargin(10);
            }
        }
    }

    private void setTotalDurationTvRightMargin(int dpRightMargin) {
        if (mTotalDurationTv != null) {
            final float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts dp to pixels and rounds to nearest; for example, 5 dp at density 3 gives
            // 15.5, which becomes 15.
            final int rightMarginPx = (int) (dpRightMargin * scale + 0.5);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTotalDurationTv.getLayoutParams();
            lp.rightMargin = rightMarginPx;
            mTotalDurationTv.setLayoutParams(lp);
        }
    }

    /**
     * 横竖屏传感器
     */
    public void setOrientationSenserAvailable(boolean available) {
        // The sensor listener runs only after this is called with true.
        if (mOrientationEventListener != null) {
            if (available) {
                mOrientationEventListener.enable();
            } else {
                mOrientationEventListener.disable();
            }
        }
    }

    /**
     * 回收，目的在于各处不再关心禁用传感器的问题
     *
     * @param child
     */
    @Override
    public void onViewRemoved(View child) {
        // Runs when any child view is removed, not only when this view leaves the window.
        super.onViewRemoved(child);
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers the volume receiver on every attach and re-applies a mute kept from an earlier
        // attach.
        super.onAttachedToWindow();
        registerVolumeChangeReceiver();
        //当前是不是静音状态
        if(mSilence){
            silentSwitchOff();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Restores the saved volume on detach when muted, so the mute lasts only while the view is
        // attached.
        super.onDetachedFromWindow();
        unregisterVolumeChangeReceiver();
        if(mSilence){
            silentSwitchOn();
        }
    }


    /***
     * 注册声音改变广播
     * */
    private void registerVolumeChangeReceiver() {
        // The receiver and its filter are created once and reused across attach cycles.
        if(mVolumeReceiver ==null){
            mVolumeReceiver = new VolumeReceiver();
            voiceFilter = new IntentFilter();
            voiceFilter.addAction(ACTION_VOLUME_CHANGE);
        }
        getContext().registerReceiver(mVolumeReceiver,voiceFilter);
    }

    /***
     *  注销声音改变广播
     */
    private void unregisterVolumeChangeReceiver() {
        if(mVolumeReceiver != null){
            // Unregistering a receiver that is not registered throws, so the exception is logged
            // instead of crashing the detach.
            try{

                getContext().unregisterReceiver(mVolumeReceiver);
            }catch(Exception e){
                VideoViewLogger.error(TAG,e.getMessage());
            }
        }
    }

    /***
     * 声音改变广播
     */
    class VolumeReceiver   extends BroadcastReceiver {

        /**
         * Keeps the mute icon and mSilence in step with the real music volume, including changes
         * made outside this view. A volume of 0 counts as muted.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_VOLUME_CHANGE.equals(action)){
               int currentVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
               if(currentVoice > 0){
                   //有声音，改变为打开图标
                   mVoiceView.setImageResource(R.drawable.video_voice_open_ic);
                   mSilence = false;
               }else{
                   //当前值为0 ，改变图标为静音
                   mVoiceView.setImageResource(R.drawable.video_voice_close_ic);
                   mSilence = true;
               }
            }
        }
    }


    /***
     * 播放过程中点击物理按键直接改变音量值
     * UI显示也会同时改变
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step the music stream by one, held between 0 and the maximum, and update the
        // icon. The event is still passed to super, so it is not consumed here.
        int currentVolume;
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            //音量减
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(currentVolume > 0){
                currentVolume = currentVolume -1;
            }
            updateVolume(currentVolume);
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            //音量加号
            int maxVolume  = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(currentVolume < maxVolume){
                currentVolume = currentVolume+1;
            }
            updateVolume(currentVolume);
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 更新音量值
     * */
    private void updateVolume(int volume) {
        // Writes the volume only when it is between 0 and the maximum, but always updates the icon
        // and mSilence.
        int maxVolume  = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(volume >=0 && volume <= maxVolume){
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);
        }
        //当前值为0 ，改变图标为静音
        if(volume <= 0){
            mVoiceView.setImageResource(R.drawable.video_voice_close_ic);
            mSilence = true;
        }else{
            //有声音，改变为打开图标
            mVoiceView.setImageResource(R.drawable.video_voice_open_ic);
            mSilence = false;
        }
    }

}
