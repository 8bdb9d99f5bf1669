/*
 * Drives a video player view by mapping player callbacks, taps, drags, key presses and lifecycle
 * calls onto control visibility, seek position, stream volume, window brightness and activity
 * orientation. Player callbacks (idle, preparing, playing, paused, buffering, completion, error)
 * each select one changeUIToXxx layout, and a delayed handler message hides the controls again
 * after 3 seconds. Touches on the video surface are sorted once per drag into a seek, volume or
 * brightness gesture, and the result is applied on release; seek bar touches pause progress
 * updates until the finger lifts. Mute state is shared between the voice button, volume keys, a
 * volume-change broadcast receiver and attach/detach, with the remembered volume in
 * mCurrentVolume. onCreate must run before playback and before onDestroy; onStop pauses playback
 * and records that fact so onStart can resume it.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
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

import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.wbvideo.utils.VideoUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;

/**
 * 视频播放View
 */
public class WubaVideoView extends WubaBasePlayerView implements
        View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        IScreenChangeListener,
        IVideoLifeCycle {
    private static final String TAG = "WubaVideoView";

    /**
     * Shown only in fullscreen by onScreenConfigChanged; onMediaControllerVisible starts or stops
     * its time updates, and only while in fullscreen.
     */
    protected BatteryTimeView mBatteryTimeView;


    //head部分控制栏(全屏情况下显示标题和电池时间view)
    protected View mTopBar;
    //底部控制栏(全屏情况下显示播放控制按钮和播放和播放进度TextView和旋转按钮)
    protected View mBottomBar;
    //返回按钮
    protected View mBackIv;
    //播放结束回放界面
    protected View mCompletedView;
    //加载进度条
    protected ProgressBar mLoadingProgressBar;
    //视频标题
    protected TextView mTitleTv;
    //当前播放时间
    protected TextView mPlayedDurationTv;
    //总共时间
    protected TextView mTotalDurationTv;
    //播放进度条
    protected SeekBar mSeekBar;
    //旋转按钮
    protected ImageButton mRotateIBtn;
    //底部进度条pb
    protected ProgressBar mBottomPb;
    //进行暂停和播放的按钮
    protected ImageButton mPlayIBtn;
    //视频封面
    protected WubaDraweeView mCoverView;
    //报错提示文案
    protected TextView mErrorTv;
    //重新播放的Layout
    protected View mReplayView;
    //分享的Layout
    protected View mShareView;

    //声音控制
    protected ImageView mVoiceView;

    //是否需要继续播放
    protected boolean mManualTriggerPlaying = false;

    /**
     * Becomes true the first time seek bar progress reaches 50 while a listener is bound, so
     * onVideoPlayValid fires at most once per play; onClickToRetryPlay resets it.
     */
    protected boolean mValidPlay = false;

    /**
     * 50dp converted to pixels in initView; a drag that starts within this distance of the right
     * edge (horizontal) or the bottom edge (vertical) is treated as a navigation-key gesture
     * instead of a seek or volume change.
     */
    protected int mSeekEndOffset;
    protected float mDownX;
    protected float mDownY;
    protected float mMoveY;
    protected AudioManager mAudioManager;
    protected int mSeekTimePosition;//seek video 时间
    protected int mDownPosition;//滑动seek开始位置
    protected int mGestureDownVolume;//滑动volume
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * System touch slop in pixels, set in initView; a drag must move farther than this before
     * onTouch picks a gesture mode.
     */
    protected int mThreshold = 0;
    /**
     * Set to the window brightness fraction in onBrightnessSlide; reset to -1 when a seek bar
     * touch ends.
     */
    protected float mBrightnessData = -1;
    /**
     * True while a finger is on the seek bar; setProgressAndTime then leaves the primary progress
     * alone, and the buffering-end UI is not applied, so the thumb does not jump under the finger.
     */
    protected boolean mTouchingProgressBar = false;
    /**
     * When true, surface drag gestures are classified even when the view is not fullscreen.
     */
    protected boolean mIsTouchWiget = false;
    /**
     * Gesture mode flags; ACTION_DOWN clears all of them, and at most one of position, volume and
     * brightness is chosen per drag because classification only runs while all three are false.
     */
    protected boolean mChangeVolume = false;
    protected boolean mChangePosition = false;
    /**
     * Set when a drag starts near the right or bottom edge; on ACTION_UP it makes onTouch consume
     * the event if isHideNavKeyForFullScreen returns true.
     */
    protected boolean mShowVKey = false;
    protected boolean mBrightness = false;
    /**
     * Lets the brightness choice be made only on the first vertical classification of a drag.
     */
    protected boolean mFirstTouch = false;
    /**
     * Previous ACTION_MOVE x; the sign of x minus this value picks the forward or backward icon in
     * the progress dialog.
     */
    protected float mLastMoveX;
    /**
     * Stored by the setOnClickListener override and called on every ACTION_UP on the video
     * surface, including the end of a drag.
     */
    private View.OnClickListener listener;

    /**
     * The progress, volume and brightness dialogs are built lazily on first show and set to null
     * on dismiss, so each new gesture rebuilds them and recomputes the window position from this
     * view's current location.
     */
    protected Dialog mProgressDialog;
    //进度dialog
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;
    protected Dialog mVolumeDialog;
    protected ProgressBar mVolumeProgressBar;
    protected Dialog mBrightnessDialog;
    protected ProgressBar mBrightnessProgressBar;
    /**
     * Built once on first showNotWifiDialog and reused until dismissNotWifiDialog dismisses it and
     * clears the field.
     */
    private WubaDialog mNotWifiDialog;

    /**
     * Registered on each attach and unregistered on each detach; it keeps the voice icon and
     * mSilence in line with the actual music stream volume.
     */
    private VolumeReceiver mVolumeReceiver;

    private IntentFilter voiceFilter;
    /**
     * Broadcast action matched by VolumeReceiver and added to voiceFilter.
     */
    private static final String ACTION_VOLUME_CHANGE = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Last orientation requested by the orientation sensor listener; a new request is sent only
     * when the mapped orientation differs from this value.
     */
    private int mSenerOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * System UI visibility flags captured at construction and handed to ScreenUtils.showNavKey
     * when leaving fullscreen.
     */
    protected int mSystemUiVisibility;

    /**
     * Remembered music stream volume; silentSwitchOff saves it before muting, silentSwitchOn
     * restores it, and the volume keys step it between 0 and the stream maximum.
     */
    protected int mCurrentVolume;

    //播放器监听，用于接收播放器状态变化
    protected VideoListener mVideoListener;

    /**
     * Mute flag toggled by the voice button; updateVolume and VolumeReceiver also overwrite it
     * from the real volume (0 means muted).
     */
    protected boolean mSilence = false;
    /**
     * Set when the rotate button is clicked with a listener bound, so the next attach or detach
     * skips its mute handling once and then clears the flag.
     */
    protected boolean mRotateClick = false;

    /**
     * False only between an onStop that paused playback it was targeting and the next onStart,
     * which resumes it and sets the flag back to true.
     */
    private boolean mNaturePaused = true;

    /**
     * Created and initialised in onCreate; onDestroy calls onEndPlayerNative on it, so onCreate
     * must run first.
     */
    private WBPlayerPresenter mWBPlayerPresenter;

    /**
     * Every constructor calls initView only after the superclass constructor returns, because
     * initView finds its child views by id and they must already exist.
     */
    public WubaVideoView(Context context) {
        super(context);
        initView();
    }

    public WubaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WubaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WubaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Layout resource id handed to the base player view; initView looks up each control by id
     * inside it.
     */
    @Override
    protected int createLayout() {
        return R.layout.tribe_video_view_container;
    }

    /**
     * Looks up every control, wires click and touch listeners to this view, reads screen metrics
     * and audio state, and creates the orientation listener; the context must be an Activity
     * because of the cast when reading system UI flags.
     */
    private void initView(){
        mTopBar = findViewById(R.id.video_top_control_bar);
        mBottomBar = findViewById(R.id.video_bottom_media_controller);
        mCompletedView = findViewById(R.id.video_view_play_complete_panel);
        mCoverView = (WubaDraweeView) findViewById(R.id.video_cover);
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
        mVoiceView=(ImageView) findViewById(R.id.video_voice);

        // Every click is routed to onClick, which dispatches on the view id.
        mVoiceView.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mPlayIBtn.setOnClickListener(this);
        mRotateIBtn.setOnClickListener(this);
        mErrorTv.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        // mPlayerVideoView belongs to the base class and is configured only when present; surface
        // clicks are ignored in onClick and handled as taps in onTouch instead.
        if (mPlayerVideoView != null) {
            mPlayerVideoView.setOnClickListener(this);
            mPlayerVideoView.setOnTouchListener(this);
            mPlayerVideoView.setUserMeidacodec(false);
            mPlayerVideoView.setRender(2);
            // The buffering size argument here works out to 15 * 1024 * 1024 = 15,728,640.
            mPlayerVideoView.setIsUseBuffing(true, 15L*1024*1024);
        }

        // The seek bar needs both listeners: onTouch flags the touch and stops ancestors from
        // intercepting it, and the change listener reports progress and seeks when tracking stops.
        mSeekBar.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        // onTouch returns false for this panel's id, so touches on the completion panel are
        // observed but still passed on.
        mCompletedView.setOnTouchListener(this);

        mThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Screen size is read once here and later scales the seek offset and the volume and
        // brightness deltas of surface drags.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Any exception while reading the volume is swallowed, which leaves mCurrentVolume at 0.
        try{
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }catch (Exception e){

        }
        // Example: at a display density of 3, 50dp gives 150 pixels of edge margin.
        mSeekEndOffset = ScreenUtils.dip2px(getContext(), 50.0f);
        mSystemUiVisibility = ((Activity)getContext()).getWindow().getDecorView().getSystemUiVisibility();

        // The listener is only created here; it stays idle until
        // setOrientationSenserAvailable(true) enables it.
        initOrientationEventListener();
    }

    /**
     * Creates the sensor listener that turns device tilt into requested activity orientations
     * while the system auto-rotate setting is on.
     */
    private void initOrientationEventListener() {
        mOrientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                ContentResolver resolver = getContext().getContentResolver();
                // A missing setting defaults to 1, so rotation follows the sensor unless
                // auto-rotate is explicitly off.
                boolean auto = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
                if (auto) {
                    Activity activity = (Activity) getContext();
                    if (activity != null && !activity.isDestroyed()) {
                        int screenOrientation = mSenerOrientation;
                        // Mapping by degrees: 0 to 45 and above 315 give portrait, 46 to 135
                        // reverse landscape, 226 to 315 landscape, and 136 to 225 keeps the
                        // current value; for example 90 maps to reverse landscape and 270 to
                        // landscape. The unknown-orientation value -1 matches no branch and also
                        // keeps the current value.
                        if ((orientation >= 0) && (orientation <= 45)) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if (orientation > 315) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if ((orientation > 45) && (orientation <= 135)) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else if ((orientation > 135) && (orientation <= 225)) {
                            // 保持当前方向
                        } else if ((orientation > 225) && (orientation <= 315)) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                        // Requesting only on change avoids calling setRequestedOrientation on
                        // every sensor event.
                        if (screenOrientation != mSenerOrientation) {
                            activity.setRequestedOrientation(screenOrientation);

                            mSenerOrientation = screenOrientation;
                        }
                    }
                }
            }
        };
    }

    /**
     * Only logs; the controls are actually shown by the changeUIToXxx methods chosen in
     * onClickUIToggle and in the player callbacks.
     */
    @Override
    protected void showMediaController() {
        LOGGER.d(TAG,"showMediaController");
    }

    /**
     * Runs from the 3-second handler message and from showProgressDialog; it returns early in
     * states 5 and 0, hides the top bar only in fullscreen, and leaves the thin bottom progress
     * bar visible in place of the control bar.
     */
    @Override
    protected void hideMediaController() {
        if(getCurrentState() == 5 || getCurrentState() == 0){
            return;
        }
        if (mTopBar != null && isFullScreen()) {
            mTopBar.setVisibility(View.GONE);
        }
        if (mBottomBar != null) {
            mBottomBar.setVisibility(GONE);
        }

        if (mBottomPb != null) {
            mBottomPb.setVisibility(View.VISIBLE);
        }
        if (null != mPlayIBtn) {
            mPlayIBtn.setVisibility(View.GONE);
        }

        if (mVoiceView != null) {
            mVoiceView.setVisibility(View.INVISIBLE);
        }
        // The bottom bar has just been hidden, so this normally passes false and stops battery
        // time updates in fullscreen.
        onMediaControllerVisible(mBottomBar.getVisibility() == View.VISIBLE);
    }

    /**
     * Clears both bottom bar progress values and returns to the cover-and-play-button layout.
     */
    @Override
    public void onMediaPlayerIdle() {
        LOGGER.d(TAG,"onMediaPlayerIdle");
        mBottomPb.setProgress(0);
        mBottomPb.setSecondaryProgress(0);
        changeUIToNormal();
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer mediaPlayer) {
        LOGGER.d(TAG,"onMediaPlayerStartPreparing");
        changeUIToPrepareing();
    }

    /**
     * When playback resumed through the play button of startToPlay, the controls stay visible and
     * the auto-hide timer starts; otherwise the playing layout is applied. Either way the progress
     * listener is installed afresh.
     */
    @Override
    public void onMediaPlayerPlaying(IMediaPlayer mediaPlayer) {
        keepScreenLightMode(true);
        if (mManualTriggerPlaying) {
            startDismissControlBar();
            mManualTriggerPlaying = false;
        }else {
            changeUIToPlaying();
        }
        startUpdateProgress();
    }

    /**
     * Lets the screen sleep, shows paused controls, and stops both the auto-hide timer and
     * progress updates so the visible controls stay until the next action.
     */
    @Override
    public void onMediaPlayerPaused(IMediaPlayer mediaPlayer) {
        keepScreenLightMode(false);
        changeUIToPaused();
        cancelDismissControlBar();
        cancelUpdateProgress();
    }

    /**
     * Hides the cover and spinner, then notifies the bound listener with the prepared player.
     */
    @Override
    protected void onMediaPlayerPrepared(IMediaPlayer mediaPlayer) {
        LOGGER.d(TAG,"onMediaPlayerPrepared");
        changeUIToPrepared();
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayPrepared(mediaPlayer);
        }
    }

    /**
     * Leaves fullscreen and stops timers before telling the listener, so the completion panel is
     * shown in portrait.
     */
    @Override
    protected void onMediaPlayerCompletion(IMediaPlayer mp) {
        keepScreenLightMode(false);
        LOGGER.d(TAG,"onMediaPlayerCompletion");
        changeUIToComplete();
        cancelDismissControlBar();
        cancelUpdateProgress();
        exitFullScreen();
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayCompleted();
        }
    }

    /**
     * Resets every progress bar and both time texts to their zero values.
     */
    @Override
    public void onMediaPlayerRelease() {
        mBottomPb.setProgress(0);
        mBottomPb.setSecondaryProgress(0);
        mPlayedDurationTv.setText("00:00");
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mTotalDurationTv.setText("00:00");
    }

    /**
     * Parameters are named frameRate and width but are compared with info codes here; the screen
     * is kept on for any info event.
     */
    @Override
    protected void onMediaPlayerInfo(IMediaPlayer mp, int frameRate, int width) {
        LOGGER.d(TAG, "onMediaPlayerInfo#what="+ frameRate + "#extra=" + width);
        keepScreenLightMode(true);
        // 701: 开始缓冲, 702: 缓冲结束
        if (frameRate == 701) {
            // The state before buffering is saved so the buffering-end branch can restore it; -1
            // in this field means nothing is saved, so a repeated end event is ignored.
            mBackuplayingBufferingState = getCurrentState();
            setCurrentState(6);
            changeUIToPlayingBuffering();
        } else if (frameRate == 702) {
            if (mBackuplayingBufferingState != -1) {
                // State 3 is set whenever the player reports it is playing; otherwise the saved
                // state is restored.
                if (isPlaying()) {
                    setCurrentState(3);
                } else {
                    setCurrentState(mBackuplayingBufferingState);
                }
                // While the seek bar is being dragged the layout is left unchanged, though the
                // state is still updated.
                if (!mTouchingProgressBar) {
                    changeUIToPlayingBufferingEnd();
                }
                mBackuplayingBufferingState = -1;
            }
        }

    }

    /**
     * Lets the screen sleep, shows the error text (tapping it calls resumePlay), and forwards both
     * error codes to the listener.
     */
    @Override
    protected void onMediaPlayerError(IMediaPlayer mp, int frameworkError, int implError) {
        keepScreenLightMode(false);
        LOGGER.d(TAG,"onMediaPlayerError#what=" + frameworkError + "#extra=" + implError);
        changeUIToError();
        if (mVideoListener!=null){
            mVideoListener.onVideoPlayError(frameworkError,implError);
        }
    }

    /**
     * The buffering percent becomes the secondary progress of both bars through showProgressText.
     */
    @Override
    protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {
        LOGGER.d(TAG,"onMediaPlayerBufferingUpdate#percent=" + percent);
        showProgressText(percent);
    }

    @Override
    protected void onMediaPlayerSeekComplete(IMediaPlayer mp) {
        LOGGER.d(TAG,"onMediaPlayerSeekComplete");
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null disables all
     * callbacks.
     */
    public void bindVideoListener(VideoListener videoListener) {
        this.mVideoListener = videoListener;
    }

    /**
     * Does not hand the listener to View; it is only stored and called from onTouch when a touch
     * on the video surface ends.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.listener = l;
    }

    /**
     * Cancelling first keeps at most one pending hide message; message 0 arrives after 3000 ms and
     * calls hideMediaController.
     */
    protected void startDismissControlBar() {
        cancelDismissControlBar();
        mVideoHandler.sendEmptyMessageDelayed(0, 3000);
    }

    protected void cancelDismissControlBar() {
        mVideoHandler.removeMessages(0);
    }

    /**
     * Installs a progress listener that stores position and duration and refreshes the bars and
     * time texts; the listener removes itself once currentPos is positive and progress times 100
     * exceeds 99. Any earlier listener is removed first.
     */
    private void startUpdateProgress(){
        cancelUpdateProgress();
        WubaVideoView view = this;
        mPlayerVideoView.setOnPlayProgressListener((currentPos, totalDuration, progress) -> {
            view.mVideoCurrPos = currentPos;
            view.mVideoDuration = totalDuration;
            // The percent argument here is 0, which setProgressAndTime applies to the secondary
            // progress too.
            view.showProgressText(0);
            if (currentPos > 0 && progress * 100 > 99) {
                view.mPlayerVideoView.setOnPlayProgressListener(null);
            }
        });


    }

    /**
     * Removing the listener stops progress updates; both the pause and the seek bar touch paths
     * rely on this.
     */
    private void cancelUpdateProgress(){
        mPlayerVideoView.setOnPlayProgressListener(null);
    }

    /**
     * Works only in a playback state; a duration of 0 is replaced by 1 to avoid dividing by zero.
     * Example: position 30000 with duration 120000 gives progress 25.
     */
    private void showProgressText(int percent){
        if (isInPlaybackState()) {

            int pos = getCurrentPosition();
            int duration = getDuration();
            if (duration == 0) duration = 1;

            setProgressAndTime(pos * 100 / duration, percent, pos, duration);
        }

    }

    /**
     * Primary progress is skipped while the seek bar is touched; secondary values above 94 snap to
     * 100 (96 becomes 100), and negative values leave the bars or the played-time text unchanged.
     * The total-time text is always rewritten.
     */
    private void setProgressAndTime(int progress, int secProgress, int pos,int duration){
        if (!mTouchingProgressBar) {
            if (progress >= 0) {
                mSeekBar.setProgress(progress);
                mBottomPb.setProgress(progress);
            }
        }
        if (secProgress > 94) {
            secProgress=100;
        }
        if (secProgress >= 0) {
            mSeekBar.setSecondaryProgress(secProgress);
            mBottomPb.setSecondaryProgress(secProgress);
        }

        mTotalDurationTv.setText(VideoUtils.positionOfTime(duration));
        if (pos >= 0) {
            mPlayedDurationTv.setText(VideoUtils.positionOfTime(pos));
        }
    }

    /**
     * Dispatches on the clicked view id; surface clicks fall through to onTouch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_bottom_rotate_ibtn) {
            // The rotate button toggles between portrait and landscape; mRotateClick is set only
            // when a listener is bound, so the attach and detach caused by the rotation keep the
            // current mute state.
            if (isFullScreen()) {
                exitFullScreen();
                if (mVideoListener!=null){
                    mVideoListener.onVideoScreenClick(v,false);
                    mRotateClick = true;
                }
            } else {
                enterFullScreen();
                if (mVideoListener!=null){
                    mVideoListener.onVideoScreenClick(v,true);
                    mRotateClick = true;
                }
            }
        } else if (v.getId() == R.id.video_play_ibtn) {
            startToPlay(v);
        } else if (v.getId() == R.id.video_surface) {
            // 画面区域的点击在onTouch中处理
        } else if (v.getId() == R.id.video_back) {
            // Back leaves fullscreen first; only outside fullscreen does it finish the hosting
            // Activity.
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                if(getContext() instanceof Activity){
                    ((Activity)getContext()).finish();
                }
            }
        } else if (v.getId() == R.id.video_view_play_complete_panel_replay_ll) {
            onClickToRetryPlay(v);
        }else if(v.getId() == R.id.video_view_play_complete_panel_share_ll){
            onClickToShare(v);
        } else if (v.getId() == R.id.video_error) {
           // Tapping the error text asks the base class to resume playback.
           resumePlay();
        } else if(v.getId() == R.id.video_voice) {

            handleVoice();
        }

    }

    /**
     * The method names are inverted relative to the flag: mSilence true calls silentSwitchOff,
     * which mutes, and false calls silentSwitchOn, which restores the volume.
     */
    private void handleVoice() {
        mSilence = ! mSilence;
        if(mSilence){
            silentSwitchOff();
        }else {
            silentSwitchOn();
        }

    }

    /**
     * Restores the remembered volume without changing mSilence; callers set the flag themselves.
     */
    private void silentSwitchOn() {
        mVoiceView.setImageResource(R.drawable.tribe_video_voice_open_ic);
        if(mAudioManager != null){
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume,0);
        }
    }

    /**
     * The current volume is saved only when above 0, so muting twice does not overwrite the
     * remembered level with 0.
     */
    private void silentSwitchOff() {
        mVoiceView.setImageResource(R.drawable.tribe_video_voice_close_ic);
        if(mAudioManager != null){
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0) {
                mCurrentVolume = volume;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,0);
        }
    }

    /**
     * Only requests landscape on a live Activity; the fullscreen look is applied by
     * onScreenConfigChanged.
     */
    public void enterFullScreen() {
        if(getContext() instanceof Activity && !((Activity)getContext()).isFinishing()){
            ScreenUtils.setActivityOrientation(((Activity)getContext()),ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Requests portrait unless the Activity is finishing, and always closes the seek progress
     * dialog when the context is an Activity.
     */
    public void exitFullScreen() {
        if(getContext() instanceof Activity){
            if(!((Activity)getContext()).isFinishing()){
                ScreenUtils.setActivityOrientation(((Activity)getContext()),ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            LOGGER.d(TAG,"exitFullScreen退出全屏关掉快进dialog");
            dismissProgressDialog();
        }
    }

    /**
     * Handles surface gestures (tap, seek, volume, brightness) and seek bar touches; every path
     * except a navigation-key drag returns false, so the touched view still does its own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == R.id.video_surface) {
            switch (event.getAction()) {
                // Records the drag origin and clears every mode flag; returning true keeps the
                // following move and up events coming to this listener.
                case MotionEvent.ACTION_DOWN:

                    mDownX = x;
                    mDownY = y;
                    mMoveY = 0;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mShowVKey = false;
                    mBrightness = false;
                    mFirstTouch = true;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    // 只有全屏才能使用正常手势，小屏由于guide手势的原因，只能禁用
                    if ((isFullScreen() || mIsTouchWiget) && !mChangePosition && !mChangeVolume && !mBrightness) {
                        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
                            // A horizontal drag seeks unless it started within mSeekEndOffset of
                            // the right edge. Example: width 1920, offset 150, down x 1800 gives
                            // 120, which is not more than 150, so it becomes a navigation-key
                            // drag.
                            if (absDeltaX >= mThreshold) {
                                if (Math.abs(ScreenUtils.getScreenWidth(getContext()) - mDownX) > mSeekEndOffset) {
                                    mChangePosition = true;
                                    mDownPosition = getCurrentPosition();
                                } else {
                                    mShowVKey = true;
                                }
                            } else {
                                // Vertical drags use the same edge test against the bottom of the
                                // screen; seekEnd is true when the drag started farther than the
                                // offset from the bottom.
                                boolean seekEnd = false;
                                if (Math.abs(ScreenUtils.getScreenHeight(getContext()) - mDownY) > mSeekEndOffset) {
                                    seekEnd = true;
                                }
                                // Brightness is chosen only on the first classification of this
                                // drag, and only for drags starting in the left half of the
                                // screen.
                                if(mFirstTouch){
                                    mBrightness = mDownX < mScreenWidth * 0.5f && seekEnd;
                                    mFirstTouch = false;
                                }
                                // Otherwise the drag changes volume if it started away from the
                                // bottom edge, with the starting volume captured as the base.
                                if (!mBrightness) {
                                    mChangeVolume = seekEnd;
                                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                mShowVKey = !seekEnd;
                            }
                        }
                    }
                    // The seek target is the start position plus the drag's share of the screen
                    // width times the duration, capped at the duration. Example: start 20000,
                    // duration 100000, width 1080, deltaX 540 gives 20000 + 50000 = 70000.
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        mSeekTimePosition = (int) (mDownPosition + ( deltaX) * totalTimeDuration / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration) {
                            mSeekTimePosition = totalTimeDuration;
                        }
                        // The step since the last move event picks the forward or backward icon;
                        // the dialog appears only in fullscreen.
                        preShowProgressDialog(x - mLastMoveX, mSeekTimePosition, totalTimeDuration);
                    } else if (mChangeVolume) {
                        // deltaY is negated so dragging up raises the volume, and the factor 3
                        // means a third of the screen height covers the whole range. Example: max
                        // 15, height 1920, up 640 gives +15 steps; with a base of 5 the percent is
                        // 33 + 100 = 133, which showVolumeDialog ignores since it is above 100.
                        if(enableTouchVolume()){
                            deltaY = -deltaY;
                            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int deltaVolume = (int) (max * deltaY*3 / mScreenHeight);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
                            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3*100/mScreenHeight);
                            showVolumeDialog(-deltaY, volumePercent);
                        }
                    } else if (mBrightness) {
                        // mDownY moves to the current y after each step, so every step is measured
                        // from the last applied point. Example: height 1920 and 96 pixels up gives
                        // 0.05, which onBrightnessSlide doubles to +0.1.
                        if (Math.abs(deltaY) > mThreshold) {
                            float percent = -deltaY / mScreenHeight;
                            onBrightnessSlide(percent);
                            mDownY = y;
                        }

                    }
                    mLastMoveX = x;
                    break;
                // Closes every gesture dialog, applies a pending seek, notifies listeners,
                // restarts the hide timer, and toggles the controls only when no gesture mode was
                // chosen, so a plain tap shows or hides them.
                case MotionEvent.ACTION_UP:
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition) {
                        seekTo(mSeekTimePosition);
                        int duration = getDuration();
                        // Example: seek target 70000 of 100000 sets both bars to 70; a duration of
                        // 0 is treated as 1.
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        mSeekBar.setProgress(progress);
                        mBottomPb.setProgress(progress);
                        if (mVideoListener != null) {
                            // true marks the change as coming from a surface gesture;
                            // onStopTrackingTouch reports seek bar changes with false. Equal
                            // positions report nothing.
                            if (mSeekTimePosition > mDownPosition) {
                                mVideoListener.onVideoForward(true);
                            } else if (mSeekTimePosition < mDownPosition) {
                                mVideoListener.onVideoBackward(true);
                            }
                        }
                    }
                    // The external click listener fires on every surface release, including the
                    // end of a seek or volume drag.
                    if (listener != null) {
                        listener.onClick(this);
                    }

                    startDismissControlBar();
                    if(!mChangePosition && !mChangeVolume && !mBrightness){
                        onClickUIToggle();
                    }
                    // A navigation-key drag is consumed here so it causes no further handling.
                    if(isHideNavKeyForFullScreen()){
                        if(mShowVKey){
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }

        } else if (id == R.id.video_bottom_played_duration_sb) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    cancelDismissControlBar();
                    cancelUpdateProgress();
                    ViewParent parent = getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                    break;
                // On release, updates and the hide timer restart and ancestors may intercept
                // again; the seek itself happens in onStopTrackingTouch.
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    startDismissControlBar();
                    startUpdateProgress();
                    parent = getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                        parent = parent.getParent();
                    }
                    mBrightnessData = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    cancelUpdateProgress();
                    parent = getParent();
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Returns false and shows a toast when offline, or shows the mobile-data dialog when not on
     * Wi-Fi and mobile playback has not yet been allowed; VideoHelper.sNotWifiSupportPlay is a
     * static flag, so one approval covers every instance.
     */
    public boolean isNetWorkAvailable() {
        boolean isNetWorkAvailable = true;
        if (!NetUtils.isConnect(getContext())) {
            ToastUtils.showToast(getContext(), "无网络");
            isNetWorkAvailable = false;
        } else if (!NetUtils.isWifi(getContext()) && !VideoHelper.sNotWifiSupportPlay) {
            showNotWifiDialog();
            isNetWorkAvailable = false;
        }
        return isNetWorkAvailable;
    }

    /**
     * 播放/暂停按钮点击处理
     */
    protected void startToPlay(View v) {
        // Nothing happens without a URI; in state 3 the button pauses.
        if (mUri == null) {
            return;
        }
        if (getCurrentState() == 3) {
            pause();
            mPlayIBtn.setImageResource(R.drawable.tribe_video_btn_play);
            if (mVideoListener!=null){
                mVideoListener.onVideoPlayClick(v,false);
            }
        } else {
            // The network check applies only to schemes beginning with http, which covers https;
            // when offline it only shows a toast and carries on, while a non-Wi-Fi network without
            // approval shows the dialog and stops.
            if (mUri != null && mUri.getScheme()!=null && mUri.getScheme().toLowerCase().startsWith("http")) {
                if (!NetUtils.isConnect(getContext())) {
                    ToastUtils.showToast(getContext(), "无网络");
                } else if (!NetUtils.isWifi(getContext()) && !VideoHelper.sNotWifiSupportPlay) {
                    showNotWifiDialog();
                    return;
                }
            }
            // State 4 resumes with start() and marks the play as manual, so onMediaPlayerPlaying
            // keeps the controls up briefly; state 0 calls prepare() instead. Other states do
            // nothing.
            if (getCurrentState() == 4) {
                mManualTriggerPlaying = true;
                start();
                mPlayIBtn.setImageResource(R.drawable.tribe_video_btn_pause);
                if (mVideoListener!=null){
                    mVideoListener.onVideoPlayClick(v,true);
                }
            } else if (getCurrentState() == 0) {
                prepare();
                mPlayIBtn.setImageResource(R.drawable.tribe_video_btn_pause);
                if (mVideoListener!=null){
                    mVideoListener.onVideoPlayClick(v,true);
                }
            }
        }
    }

    /**
     * In states 3, 4, 6 and -1 a tap flips between the Show and Clear layout for that state, using
     * the bottom bar's visibility as the current toggle; the result is then reported for the
     * battery view.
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
     * Shows the cover and loading spinner while the player prepares, with every control hidden.
     */
    private void changeUIToPrepareing() {
        LOGGER.d(TAG, "changeUIToPrepareing");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the cover and spinner once prepared and leaves only the top bar and thin progress bar.
     */
    private void changeUIToPrepared() {
        LOGGER.d(TAG, "changeUIToPrepared");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);

        mErrorTv.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Playing layout: the top bar is hidden only in fullscreen, and the thin progress bar replaces
     * the control bar.
     */
    private void changeUIToPlaying() {
        LOGGER.d(TAG, "changeUIToPlaying");
        if(isFullScreen()){
            mTopBar.setVisibility(View.INVISIBLE);
        }else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Paused layout shows every control and the voice button, and sets the play icon from the
     * current state.
     */
    private void changeUIToPaused() {
        LOGGER.d(TAG, "changeUIToPaused");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);

        mErrorTv.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);

        updatePlayImage();
    }

    /**
     * Playing with controls shown; the thin bar is hidden because the full seek bar is visible.
     */
    private void changeUIToPlayingShow() {
        LOGGER.d(TAG, "changeUIToPlayingShow");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);

        updatePlayImage();
    }

    /**
     * Playing with controls cleared; the thin progress bar is restored on top of the cleared
     * layout.
     */
    private void changeUIToPlayingClear() {
        LOGGER.d(TAG, "changeUIToPlayingClear");
        changeUIToClear();
        mBottomPb.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other Show layouts, this one leaves the cover and completion panel visibility as
     * it was.
     */
    private void changeUIToPauseShow() {
        LOGGER.d(TAG, "changeUIToPauseShow");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);

        updatePlayImage();
    }

    private void changeUIToPauseClear() {
        LOGGER.d(TAG, "changeUIToPauseClear");
        changeUIToClear();
        mBottomPb.setVisibility(View.VISIBLE);
    }

    /**
     * Buffering layout: spinner plus thin progress bar, with the top bar hidden in fullscreen.
     */
    private void changeUIToPlayingBuffering() {
        LOGGER.d(TAG, "changeUIToPlayingBuffering");
        if(isFullScreen()){
            mTopBar.setVisibility(View.INVISIBLE);
        }else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as the plain playing layout; it is applied when buffering ends, unless the seek bar is
     * being touched.
     */
    private void changeUIToPlayingBufferingEnd(){
        LOGGER.d(TAG,"changeUIToPlayingBufferingEnd");
        if(isFullScreen()){
            mTopBar.setVisibility(View.INVISIBLE);
        }else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);


    }
    /**
     * Buffering with controls shown keeps the spinner visible and hides the play button.
     */
    private void changeUIToPlayingBufferingShow() {
        LOGGER.d(TAG, "changeUIToPlayingBufferingShow");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);
    }

    /**
     * Buffering with controls cleared keeps the spinner and thin bar visible.
     */
    private void changeUIToPlayingBufferingClear() {
        LOGGER.d(TAG, "changeUIToPlayingBufferingClear");
        if(isFullScreen()){
            mTopBar.setVisibility(View.INVISIBLE);
        }else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);

       updatePlayImage();
    }

    /**
     * Completion layout shows the cover with the replay and share panel over it.
     */
    private void changeUIToComplete() {
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.VISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);

    }

    /**
     * Shared base for the Clear layouts; callers turn back on whatever they need, such as the thin
     * bar or error text.
     */
    private void changeUIToClear() {
        LOGGER.d(TAG, "changeUIToClear");
        if(isFullScreen()){
            mTopBar.setVisibility(View.INVISIBLE);
        }else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Error layout with controls visible; the error text stays so it can be tapped to resume.
     */
    private void changeUIToErrorShow() {
        LOGGER.d(TAG, "changeUIToPauseShow");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);

        updatePlayImage();
    }

    /**
     * Error layout with controls cleared; the error text and thin bar stay visible.
     */
    private void changeUIToErrorClear() {
        LOGGER.d(TAG, "changeUIToPauseClear");
        changeUIToClear();
        mErrorTv.setVisibility(View.VISIBLE);
        mBottomPb.setVisibility(View.VISIBLE);
    }

    /**
     * Applied on a player error; unlike changeUIToErrorShow, it also hides the completion panel.
     */
    private void changeUIToError(){
        LOGGER.d(TAG, "changeUiToError");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mPlayIBtn.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mCompletedView.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);

        updatePlayImage();

    }

    /**
     * Idle layout with cover and play button; if muted, the remembered volume and open icon are
     * restored while mSilence itself stays true.
     */
    private void changeUIToNormal() {
        LOGGER.d(TAG, "changeUIToNormal");
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mPlayIBtn.setVisibility(View.VISIBLE);
        mCoverView.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mBottomPb.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.INVISIBLE);
        updatePlayImage();

       if (mSilence) {
            silentSwitchOn();
        }
    }

    /**
     * The pause icon is shown only in state 3; every other state shows the play icon.
     */
    protected void updatePlayImage() {
        if (getCurrentState() == 3) {
            mPlayIBtn.setImageResource(R.drawable.tribe_video_btn_pause);
        } else {
            mPlayIBtn.setImageResource(R.drawable.tribe_video_btn_play);
        }
    }

    /**
     * fromUser is ignored, so progress set by playback also counts; the check repeats on every
     * change until a listener is bound and progress reaches 50.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!mValidPlay){
            if(progress >= 50){
                if(mVideoListener!= null){
                    mValidPlay = true;
                    mVideoListener.onVideoPlayValid();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Maps the seek bar percentage to a position and seeks there. Example: duration 200000 and
     * progress 25 give 50000; the listener is told forward or backward compared with the current
     * position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = getDuration();
        long newposition = (long) (duration * (seekBar.getProgress() * 1.0f / 100));
        if(mVideoListener!=null){
            long currentPosition = getCurrentPosition();
            if(newposition>currentPosition){
                mVideoListener.onVideoForward(false);
            }else if(newposition<currentPosition){
                mVideoListener.onVideoBackward(false);
            }
        }
        seekTo((int) (newposition > duration ? duration : newposition));
    }

    /**
     * Seek progress dialogs are shown only in fullscreen; in portrait the gesture still seeks on
     * release.
     */
    private void preShowProgressDialog(float change, int position, int duration){
        if(!isFullScreen()){
            LOGGER.d(TAG,"showProgressDialog 非全屏不展示");
            return;
        }
        LOGGER.d(TAG,"showProgressDialog 全屏，可以展示");
        showProgressDialog(change, position,duration);

    }

    /**
     * Hides the controls, builds the dialog on first use, then updates the times, the bar (only
     * when the duration is positive) and the direction icon; a change of 0 shows the backward
     * icon.
     */
    protected void showProgressDialog(float change, int seekTimePosition, int totalTimeDuration) {
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            hideMediaController();
        }
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_video_progress_dialog, null);
            mDialogProgressBar = (ProgressBar) localView.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = (TextView) localView.findViewById(R.id.tv_current);
            mDialogTotalTime = (TextView) localView.findViewById(R.id.tv_duration);
            mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mProgressDialog.setContentView(localView);
            Window window = mProgressDialog.getWindow();

            setVideoDialogWindowAttr(window);
        }

        LOGGER.d(TAG,"showProgressDialog#seekTimePosition="+seekTimePosition);
        String seekTime = VideoUtils.positionOfTime(seekTimePosition);
        LOGGER.d(TAG,"showProgressDialog#seekTime="+seekTime);
        String totalTime = VideoUtils.positionOfTime(totalTimeDuration);
        LOGGER.d(TAG,"showProgressDialog#totalTime="+totalTime);
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        if (totalTimeDuration > 0)
            mDialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        if (change > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.tribe_video_forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.tribe_video_backward_icon);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The dialog is set to null after dismissal so the next gesture rebuilds it with fresh window
     * attributes.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * The bar is updated only for percentages from 0 to 100, so out-of-range values from onTouch
     * leave it unchanged.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_video_volume_dialog, null);
            mVolumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            Window window = mVolumeDialog.getWindow();
            setVideoDialogWindowAttr(window);

        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        if (volumePercent >= 0 && volumePercent <= 100) {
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
     * The brightness fraction becomes a percent, for example 0.35 gives 35; the parameter hides
     * the field of the same name.
     */
    protected void showBrightnessDialog(float mBrightnessData) {
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.tribe_video_brightness_dialog, null);
            mBrightnessProgressBar = (ProgressBar) localView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            Window window = mBrightnessDialog.getWindow();
            setVideoDialogWindowAttr(window);

        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        int brightnessPercent = (int) (mBrightnessData * 100);
        if (brightnessPercent >= 0 && brightnessPercent <= 100) {
            mBrightnessProgressBar.setProgress(brightnessPercent);
        }
    }

    protected void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
            mBrightnessDialog = null;
        }
    }

    /**
     * The dialog window takes no focus and no touches, so the drag keeps reaching the video
     * surface underneath; it is sized to this view and placed at this view's on-screen location.
     */
    protected void setVideoDialogWindowAttr(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int width = this.getWidth();
            int height = this.getHeight();
            window.setLayout(width, height);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.TOP;
            attr.width = width;
            attr.height = height;
            int[] location = new int[2];
            getLocationOnScreen(location);
            attr.x = location[0];
            attr.y = location[1];
            window.setAttributes(attr);
        }
    }

    /**
     * Built once: stopping pauses playback only if it is playing, and continuing sets the static
     * approval flag before starting playback; back or an outside tap can cancel it.
     */
    public void showNotWifiDialog() {
        if (mNotWifiDialog == null) {
            WubaVideoView view = this;
            mNotWifiDialog = new WubaDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("您正在使用移动网络，继续播放将继续消耗流量")
                    .setNegativeButton("停止播放", (dialog, which) -> {
                            if (view.isPlaying()) {
                                view.pause();
                            }
                        dialog.dismiss();
                    })
                    .setPositiveButton("继续播放", (dialog, which) -> {
                        dialog.dismiss();
                        VideoHelper.sNotWifiSupportPlay = true;
                        view.start();

                    }).create();
            mNotWifiDialog.setCancelable(true);
        }
        if (!mNotWifiDialog.isShowing()) {
            mNotWifiDialog.show();
        }
    }

    /**
     * Only a showing dialog is dismissed and cleared; a built but hidden dialog stays for reuse.
     */
    public void dismissNotWifiDialog() {
        if (mNotWifiDialog != null && mNotWifiDialog.isShowing()) {
            mNotWifiDialog.dismiss();
            mNotWifiDialog = null;
        }
    }

    /**
     * Battery time updates follow control visibility only in fullscreen; in portrait the view is
     * hidden and left alone.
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
     * Sets or clears the keep-screen-on flag on the hosting Activity's window; other contexts are
     * ignored.
     */
    protected void keepScreenLightMode(boolean keepOn) {
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (keepOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Replay is handed to the listener; this view does not restart playback itself, and the
     * valid-play flag resets only when a listener is bound.
     */
    protected void onClickToRetryPlay(View view) {
        if(mVideoListener!= null){
            mValidPlay = false;
            mVideoListener.onVideoReplayClick(view);
        }
    }

    protected void onClickToShare(View view){
        if(mVideoListener!=null){
            mVideoListener.onVideoShareClick(view);;
        }
    }

    /**
     * 设置视频标题
     *
     * @param videoTitle
     */
    public void setVideoTitle(String videoTitle) {
        if (mTitleTv != null) {
            mTitleTv.setText(videoTitle);
        }
    }

    /**
     * 设置封面资源
     *
     * @param coverUrl
     */
    public void setVideoCover(String coverUrl) {
        // Null or empty URLs leave the current cover unchanged.
        if (!TextUtils.isEmpty(coverUrl) && mCoverView != null) {
            mCoverView.setImageURI(Uri.parse(coverUrl));
        }
    }

    /**
     * Overridable hooks: brightness is checked in onBrightnessSlide and volume in the surface drag
     * handler.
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
     * Controls both the navigation key hiding in fullscreen and whether a navigation-key drag is
     * consumed in onTouch.
     */
    protected boolean isHideNavKeyForFullScreen(){
        return true;
    }

    protected boolean isHideStatusBarFullScreen(){
        return true;
    }

    /**
     * Starts from the window's current brightness; 0 or below (including -1, the follow-system
     * value) counts as 0.5. The change is doubled and clamped to between 0.01 and 1. Example: 0.5
     * + 0.05 * 2 = 0.6.
     */
    private void onBrightnessSlide(float percent) {
        if(!enableTouchBrightness()){
            return;
        }
        mBrightnessData = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        if (mBrightnessData <= 0.00f) {
            mBrightnessData = 0.50f;
        } else if (mBrightnessData < 0.01f) {
            mBrightnessData = 0.01f;
        }

        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        lpa.screenBrightness = mBrightnessData + percent * 2;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        // The dialog is updated with the new value before it is written to the window.
        showBrightnessDialog(lpa.screenBrightness);
        ((Activity) getContext()).getWindow().setAttributes(lpa);
    }

    // 消息0: 隐藏控制栏
    private final WubaHandler mVideoHandler = new WubaHandler() {
        // Reports true when the hosting Activity is finishing and false for any other context.
        @Override
        public boolean isFinished() {
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            } else {
                return false;
            }
        }

        // Message 0 is the only message handled and hides the media controller.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hideMediaController();
            }
        }
    };

    /**
     * Fullscreen shows the title and battery view, switches the rotate icon and hides system bars
     * as the hooks allow; leaving fullscreen reverses each of these steps.
     */
    @Override
    public void onScreenConfigChanged(boolean enterFullScreen) {
        if(enterFullScreen){
            if(null != mRotateIBtn)
                mRotateIBtn.setImageResource(R.drawable.tribe_video_btn_rotate_portrait);
            if(null != mTitleTv)
                mTitleTv.setVisibility(View.VISIBLE);
            if(null != mBatteryTimeView)
                mBatteryTimeView.setVisibility(View.VISIBLE);

            if(isHideNavKeyForFullScreen()){
                ScreenUtils.hideNavKey(getContext());
            }
            if(isHideStatusBarFullScreen()){
                ScreenUtils.hideStatusBar(getContext());
            }

        }else{
            if(null != mRotateIBtn)
                mRotateIBtn.setImageResource(R.drawable.tribe_video_btn_rotate_fullscreen);
            // The playing and clear layouts hide the top bar in fullscreen, so it is shown again
            // here on return to portrait.
            if(mTopBar.getVisibility() != View.VISIBLE){
                mTopBar.setVisibility(View.VISIBLE);
            }
            if(null != mTitleTv)
                mTitleTv.setVisibility(View.GONE);
            if(null != mBatteryTimeView)
                mBatteryTimeView.setVisibility(View.GONE);

            if(isHideNavKeyForFullScreen()){
                // Restores the system UI flags captured in initView.
                ScreenUtils.showNavKey(getContext(), mSystemUiVisibility);
            }
            if(isHideStatusBarFullScreen()){
                ScreenUtils.showStatusBar(getContext());
            }

        }
    }

    /**
     * GONE rather than INVISIBLE, so the completion panel lays out without the share entry.
     */
    public void setShareVisible(boolean visible){
        if(null != mShareView){
            mShareView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The right margin of the total time text widens from 5dp to 10dp when the rotate button is
     * removed.
     */
    public void setRotateVisible(boolean visible) {
        if(null != mRotateIBtn){
            if(visible){
                mRotateIBtn.setVisibility(View.VISIBLE);
                setTotalDurationTvRightMargin(5);
            }else{
                mRotateIBtn.setVisibility(View.GONE);
                setTotalDurationTvRightMargin(10);
            }
        }
    }

    /**
     * Converts dp to pixels with rounding, for example 5dp at density 2.75 gives (int)14.25 = 14;
     * the text view's layout params must be MarginLayoutParams.
     */
    private void setTotalDurationTvRightMargin(int dpMargin){
        if(null != mTotalDurationTv){
            float scale=getContext().getResources().getDisplayMetrics().density;
            int rightMargin = (int)(dpMargin*scale+0.5);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mTotalDurationTv.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            mTotalDurationTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Created in initView; sensor events arrive only after setOrientationSenserAvailable(true).
     */
    private OrientationEventListener mOrientationEventListener;

    public void setOrientationSenserAvailable(boolean enable){
        if(null != mOrientationEventListener){
            if(enable){
                mOrientationEventListener.enable();
            }else{
                mOrientationEventListener.disable();
            }
        }
    }

    /**
     * Removing any child from this view group also stops the orientation sensor.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if(null != mOrientationEventListener){
            mOrientationEventListener.disable();
        }
    }

    /**
     * Re-applies the mute on attach unless the attach came from a rotate click, clears that flag,
     * and registers the volume receiver.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mSilence && !mRotateClick) {
            silentSwitchOff();
        }
        mRotateClick = false;
        registerVolumeChangeReceiver();
    }

    /**
     * Restores the remembered volume on detach unless it was caused by a rotate click, so the
     * music stream is not left at 0 after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSilence && !mRotateClick) {
            silentSwitchOn();
        }
        mRotateClick = false;

        unregisterVolumeChangeReceiver();
    }

    /**
     * Receiver and filter are created once and registered again on every attach.
     */
    private void registerVolumeChangeReceiver() {
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new VolumeReceiver();
            voiceFilter = new IntentFilter();
            voiceFilter.addAction(ACTION_VOLUME_CHANGE);
        }
        getContext().registerReceiver(mVolumeReceiver, voiceFilter);
    }

    /**
     * Unregistering an unregistered receiver throws; that and any other exception are only logged.
     */
    private void unregisterVolumeChangeReceiver() {
        if (mVolumeReceiver != null) {
            try {
                getContext().unregisterReceiver(mVolumeReceiver);
            } catch (Exception e) {
                LOGGER.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Steps the remembered volume by one within 0 to the stream maximum, applies it, and still
     * passes the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mCurrentVolume > 0) {
                // 减小音量
                mCurrentVolume--;
            }

            updateVolume(mCurrentVolume);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // 增大音量
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mCurrentVolume < max) {
                mCurrentVolume++;
            }
            updateVolume(mCurrentVolume);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the volume only when it is between 0 and max, then sets the icon and mSilence from
     * the value (0 or below means muted).
     */
    private void updateVolume(int volume) {
        //音量调大或调小
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volume >= 0 && volume <= max) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        if(volume <= 0){
            mVoiceView.setImageResource(R.drawable.tribe_video_voice_close_ic);
            mSilence=true;
        }else{
            mVoiceView.setImageResource(R.drawable.tribe_video_voice_open_ic);
            mSilence=false;
        }
    }


    /**
     * Keeps the voice icon and mSilence in line with the music stream volume whenever the system
     * announces a volume change.
     */
    class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_VOLUME_CHANGE.equals(intent.getAction())) {
                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                   mVoiceView.setImageResource(R.drawable.tribe_video_voice_open_ic);
                    mSilence=false;
                }else{
                    mVoiceView.setImageResource(R.drawable.tribe_video_voice_close_ic);
                    mSilence=true;
                }
            }
        }
    }

    /**
     * Must run before playback and before onDestroy, which uses the presenter created here.
     */
    @Override
    public void onCreate() {
        mWBPlayerPresenter = new WBPlayerPresenter(getContext());
        mWBPlayerPresenter.initPlayer();
        mInterruptBlock = false;
    }

    /**
     * Resumes only when the previous onStop paused playback; the state check also allows paused, 3
     * and 6.
     */
    @Override
    public void onStart() {
        LOGGER.d("WubaVideoView#onStart", "当前播放视频的状态是:" + getCurrentState());
        LOGGER.d("WubaVideoView#onStart", "当前播放视频的目标状态是:" + getTargetState());
        LOGGER.d("WubaVideoView#onStart", "当前视频播放器是否在播放:" + isPlaying());
        mInterruptBlock = false;
        if (!mNaturePaused) {
            mNaturePaused = true;
            if (isPaused()
                    || getCurrentState() == 3
                    || getCurrentState() == 6
                    || getCurrentState() == 3) {
                start();
            }
        }
    }

    /**
     * Pauses only when the target state is playing, records that in mNaturePaused, and always
     * leaves fullscreen.
     */
    @Override
    public void onStop() {
        LOGGER.d("WubaVideoView#onStop", "当前播放视频的状态是:" + getCurrentState());
        LOGGER.d("WubaVideoView#onStop", "当前播放视频的目标状态是:" + getTargetState());
        LOGGER.d("WubaVideoView#onStop", "当前视频播放器是否在播放:" + isPlaying());
        mInterruptBlock = true;
        if (isTargetPlaying()) {
            mNaturePaused = false;
            pause();
        }
        exitFullScreen();
    }

    /**
     * Shuts down in order: closes the Wi-Fi dialog, stops the sensor, stops and releases the
     * player, then ends the presenter created in onCreate.
     */
    @Override
    public void onDestroy() {
        dismissNotWifiDialog();
        if(null != mOrientationEventListener){
            mOrientationEventListener.disable();
        }
        stopPlayback();
        release(true);
        mWBPlayerPresenter.onEndPlayerNative();
    }
}
