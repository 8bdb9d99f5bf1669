/*
 * Shows a live video stream under three overlays: an error text, a mask and a spinning loading
 * view. Player callbacks drive private changeUI methods that toggle those overlays, keep the
 * screen on while playing and pass events to a bound listener. A host calls onCreate, onStart,
 * onStop and onDestroy in that order. onCreate builds the presenter and sets up live playback, and
 * onStart rebuilds the surface and starts the URL given to setRemovedViewUrl. onStop halts
 * playback, onDestroy releases the player, and tapping the error text restarts.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.TextureRenderView;
import com.dortefen.wplayer.widget.WPlayerVideoView;

public class LiveVideoView extends WubaBasePlayerView implements View.OnClickListener, IVideoLifeCycle {
  private static final String TAG = "LiveVideoView";
  protected TextView mErrorTv;
  protected View mMaskView;
  protected LoadingView mLoadingProgressBar;
  protected LiveVideoListener mVideoListener;
  /**
   * While true, a buffering-end event still updates the state but leaves the overlays as they are.
   */
  protected boolean mTouchingProgressBar = false;
  /**
   * Stream address from setRemovedViewUrl; onStart hands it to the rebuilt player view, so it must
   * be set before onStart.
   */
  private String mUrl;
  private WBPlayerPresenter mWBPlayerPresenter;
  private SurfaceTexterViewLoadListener mSurfaceTextViewLoadListener;
  /**
   * Lets the preparing UI appear at most once per session; onStart clears it on rebuild, so
   * repeated preparing callbacks only notify the listener.
   */
  private boolean isLoadingShown = false;
  /**
   * Last value passed to setFollowType, kept so onStart can reapply it to the newly created player
   * view.
   */
  private String mFollowType;

  public LiveVideoView(Context context) {
    super(context);
    init();
  }

  public LiveVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected int createLayout() {
    return R.layout.tribe_video_live_video_view_container;
  }

  @Override
  protected boolean enableTouchBrightness() {
    return false;
  }

  @Override
  protected boolean enableTouchVolume() {
    return false;
  }

  @Override
  public void onMediaPlayerPreparing(IMediaPlayer mp) {
    LOGGER.d(TAG, "onMediaPlayerStartPreparing");
    if (!isLoadingShown) {
      isLoadingShown = true;
      changeUIToPreparing();
    }
    if (mVideoListener != null) {
      mVideoListener.onVideoPreparing();
    }
  }

  @Override
  public void onMediaPlayerPlaying(IMediaPlayer mp) {
    keepScreenLightMode(true);
  }

  @Override
  public void onMediaPlayerPaused(IMediaPlayer mp) {
    keepScreenLightMode(false);
    changeUIToPaused();
  }

  @Override
  public void onMediaPlayerIdle() {
    LOGGER.d(TAG, "onMediaPlayerIdle");
    changeUIToNormal();
  }

  @Override
  public void onMediaPlayerRelease() {

  }

  @Override
  protected void onMediaPlayerPrepared(IMediaPlayer player) {
    LOGGER.d(TAG, "onMediaPlayerPrepared");
    // Hides the error and mask but leaves the loading view as preparing left it; it is hidden only
    // when the first frame renders in onMediaPlayerInfo.
    changeUIToPrepared();
    if (mVideoListener != null) {
      mVideoListener.onVideoPlayPrepared(player);
    }
  }

  @Override
  protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {

  }

  @Override
  protected void onMediaPlayerSeekComplete(IMediaPlayer mp) {

  }

  @Override
  public void onMediaPlayerCompletion(IMediaPlayer mp) {
    keepScreenLightMode(false);
    LOGGER.d(TAG, "onMediaPlayerCompletion");
    changeUIToComplete();
    if (mVideoListener != null) {
      mVideoListener.onVideoPlayCompleted();
    }
  }

  @Override
  public void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra) {
    LOGGER.d(TAG, "onMediaPlayerInfo#what=" + what + "#extra=" + extra);
    // Buffering start saves the current state in the shared backup field before overwriting it, so
    // the matching end event can restore it.
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      mBackuplayingBufferingState = getCurrentState();
      setCurrentState(6);
      changeUIToPlayingBuffering();
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      // The backup is -1 unless a start was seen, so an end without a start, or a duplicate end,
      // does nothing. Example: a state s saved at start comes back at end unless isPlaying() is
      // true, in which case 3 is set; the backup then returns to -1.
      if (mBackuplayingBufferingState != -1) {
        if (isPlaying()) {
          setCurrentState(3);
        } else {
          setCurrentState(mBackuplayingBufferingState);
        }
        if (!mTouchingProgressBar) {
          changeUIToPlayingBufferingEnd();
        }
        mBackuplayingBufferingState = -1;
      }
    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      changeUIToPlaying();
      if (mVideoListener != null) {
        mVideoListener.onVideoPlaying();
      }

      // The texture view is reported only after the first frame renders; an exception from the
      // listener is logged and swallowed so it cannot escape the player's info callback.
      TextureRenderView mTextureView = mPlayerVideoView.getTextureView();
      if (mTextureView != null && mSurfaceTextViewLoadListener != null) {
        try {
          mSurfaceTextViewLoadListener.onViewLoadLocation(mTextureView);
        } catch (Exception e) {
          LOGGER.d("onMediaPlayerInfo","getError", e);
        }
      }
    }
  }

  /**
   * Null when there is no player view; otherwise the texture view of the player view built by the
   * latest onStart rebuild.
   */
  public TextureRenderView getTextureView() {
    if (mPlayerVideoView == null) {
      return null;
    }
    return mPlayerVideoView.getTextureView();
  }

  public void setTexterViewLoadListener(SurfaceTexterViewLoadListener texterViewLoadListener) {
    mSurfaceTextViewLoadListener = texterViewLoadListener;
  }

  @Override
  protected void onMediaPlayerError(IMediaPlayer mp, int what, int extra) {
    // Clears keep-screen-on and shows the error text over the mask, which the user can tap to
    // restart through onClick.
    keepScreenLightMode(false);
    LOGGER.d(TAG, "onMediaPlayerError#what=" + what + "#extra=" + extra);
    changeUIToError();

    if (mVideoListener != null) {
      mVideoListener.onVideoPlayError(what, extra);

    }
  }

  @Override
  protected void showMediaController() {

  }

  @Override
  protected void hideMediaController() {

  }

  public void bindVideoListener(LiveVideoListener videoListener) {
    mVideoListener = videoListener;
  }

  /**
   * Runs right after the superclass constructor, so the layout views and the player view field
   * must already exist then; the error text gets this view as its click listener.
   */
  private void init() {
    mMaskView = findViewById(R.id.video_mask);
    mErrorTv = (TextView) findViewById(R.id.video_error);
    mLoadingProgressBar = (LoadingView) findViewById(R.id.video_view_loading_pb);
    mErrorTv.setOnClickListener(this);
    mPlayerVideoView.setAspectRatio(0);

  }

  @Override
  public void onCreate() {
    // Creates and initialises the presenter, configures the current player view for live playback
    // in follow-video mode and clears the interrupt flag that onStop sets.
    mWBPlayerPresenter = new WBPlayerPresenter(getContext());
    mWBPlayerPresenter.initPlayer();
    mPlayerVideoView.setIsUseBuffing(false, -1L);
    mPlayerVideoView.setIsLive(true);
    mPlayerVideoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_follow_video);
    mInterruptBlock = false;
  }

  @Override
  public void onStart() {
    LOGGER.d(TAG + "#" + "onStart", "当前播放视频的状态是:" + getCurrentState());
    LOGGER.d(TAG + "#" + "onStart", "当前播放视频的目标状态是:" + getTargetState());
    LOGGER.d(TAG + "#" + "onStart", "当前视频播放器是否在播放:" + isPlaying());
    mInterruptBlock = false;
    // The surface is rebuilt only when the current state is 0; in any other state onStart just
    // logs and clears the interrupt flag.
    if (getCurrentState() == 0) {
      View surface = findViewById(R.id.video_surface);
      ViewGroup viewGroup = (ViewGroup) surface.getParent();
      // The old surface leaves its parent and a new player view with the same id goes in at index
      // 0, so it draws beneath higher-index siblings and later id lookups still find it.
      viewGroup.removeView(surface);
      WPlayerVideoView playerVideoView = new WPlayerVideoView(getContext());
      playerVideoView.setId(R.id.video_surface);
      playerVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
          .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      viewGroup.addView(playerVideoView, 0);
      mPlayerVideoView = playerVideoView;
      // Each rebuild creates a new presenter, replacing the one from onCreate.
      mWBPlayerPresenter = new WBPlayerPresenter(getContext());
      mWBPlayerPresenter.initPlayer();
      mPlayerVideoView.setIsUseBuffing(false, -1L);
      mPlayerVideoView.setIsLive(true);
      mPlayerVideoView.setVideoPath(mUrl);
      setFocusable(true);
      setFocusableInTouchMode(true);
      requestFocus();
      // The new view has no listeners yet, so each callback this class handles is registered
      // again; the status listener forwards to this view's own idle, paused, preparing, playing
      // and release handlers.
      mPlayerVideoView.setOnBufferingUpdateListener(this);
      mPlayerVideoView.setOnCompletionListener(this);
      mPlayerVideoView.setOnPreparedListener(this);
      mPlayerVideoView.setOnInfoListener(this);
      mPlayerVideoView.setOnErrorListener(this);
      mPlayerVideoView.setOnSeekCompleteListener(this);
      mPlayerVideoView.setOnPlayerStatusListener(new IMediaPlayer.OnPlayerStatusListener() {
        @Override
        public void onMediaPlayerIdle() {
          LiveVideoView.this.onMediaPlayerIdle();
        }

        @Override
        public void onMediaPlayerPaused(IMediaPlayer mp) {
          LiveVideoView.this.onMediaPlayerPaused(mp);
        }

        @Override
        public void onMediaPlayerPreparing(IMediaPlayer mp) {
          LiveVideoView.this.onMediaPlayerPreparing(mp);
        }

        @Override
        public void onMediaPlayerPlaying(IMediaPlayer mp) {
          LiveVideoView.this.onMediaPlayerPlaying(mp);
        }

        @Override
        public void onMediaPlayerRelease() {
          LiveVideoView.this.onMediaPlayerRelease();
        }
      });
      // Resetting the flag lets the preparing UI show for the new session, and the stored follow
      // type is applied before start() so the new view plays with it.
      isLoadingShown = false;
      setFollowType(mFollowType);
      start();
    }
  }

  @Override
  public void onStop() {
    LOGGER.d(TAG + "#" + "onStop", "当前播放视频的状态是:" + getCurrentState());
    LOGGER.d(TAG + "#" + "onStop", "当前播放视频的目标状态是:" + getTargetState());
    LOGGER.d(TAG + "#" + "onStop", "当前视频播放器是否在播放:" + isPlaying());
    mInterruptBlock = true;
    stopPlayback();
  }

  @Override
  public void onDestroy() {
    // Stops and releases the player, then ends the presenter's native side; the presenter comes
    // from onCreate, so onCreate must have run first.
    stopPlayback();
    release(true);
    mWBPlayerPresenter.onEndPlayerNative();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.video_error) {
      restart();
    }
  }

  /**
   * Each changeUI method sets the visibility of the three overlays; the loading view's
   * setVisibility also starts or stops its spin.
   */
  private void changeUIToPreparing() {
    LOGGER.d("changeUIToPrepareing");
    mErrorTv.setVisibility(INVISIBLE);
    mLoadingProgressBar.setVisibility(VISIBLE);
    mMaskView.setVisibility(INVISIBLE);
  }

  private void changeUIToPrepared() {
    LOGGER.d("changeUIToPrepared");
    mErrorTv.setVisibility(INVISIBLE);
    mMaskView.setVisibility(INVISIBLE);
  }

  private void changeUIToPlaying() {
    LOGGER.d("changeUIToPlaying");
    mErrorTv.setVisibility(INVISIBLE);
    mMaskView.setVisibility(INVISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
  }

  private void changeUIToPaused() {
    LOGGER.d("changeUIToPaused");
    mErrorTv.setVisibility(INVISIBLE);
    mMaskView.setVisibility(VISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
  }

  private void changeUIToPlayingShow() {
    LOGGER.d("changeUIToPlayingShow");
    mErrorTv.setVisibility(INVISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
    mMaskView.setVisibility(VISIBLE);
  }

  private void changeUIToPlayingClear() {
    LOGGER.d("changeUIToPlayingClear");
    changeUIToClear();
  }

  private void changeUIToPauseShow() {
    LOGGER.d("changeUIToPauseShow");
    mErrorTv.setVisibility(INVISIBLE);
    mMaskView.setVisibility(VISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
  }

  private void changeUIToPauseClear() {
    LOGGER.d("changeUIToPauseClear");
    changeUIToClear();
  }

  private void changeUIToPlayingBuffering() {
    LOGGER.d("changeUIToPlayingBuffering");
    mLoadingProgressBar.setVisibility(VISIBLE);
    mMaskView.setVisibility(INVISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
  }

  private void changeUIToPlayingBufferingEnd() {
    LOGGER.d("changeUIToPlayingBufferingEnd");
    mLoadingProgressBar.setVisibility(INVISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
    mMaskView.setVisibility(INVISIBLE);
  }

  private void changeUIToPlayingBufferingShow() {
    LOGGER.d("changeUIToPlayingBufferingShow");
    mLoadingProgressBar.setVisibility(VISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
    mMaskView.setVisibility(VISIBLE);
  }

  private void changeUIToPlayingBufferingClear() {
    LOGGER.d("changeUIToPlayingBufferingClear");
    mMaskView.setVisibility(INVISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
    mLoadingProgressBar.setVisibility(VISIBLE);
  }

  private void changeUIToComplete() {
    mLoadingProgressBar.setVisibility(INVISIBLE);
    mMaskView.setVisibility(VISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
  }

  private void changeUIToClear() {
    LOGGER.d("changeUIToClear");
    mMaskView.setVisibility(INVISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
  }

  private void changeUIToErrorShow() {
    LOGGER.d("changeUIToPauseShow");
    mErrorTv.setVisibility(VISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
    mMaskView.setVisibility(VISIBLE);
  }

  /**
   * Clears all three overlays first, then shows only the error text again; swapping the two steps
   * would leave it hidden.
   */
  private void changeUIToErrorClear() {
    LOGGER.d("changeUIToPauseClear");
    changeUIToClear();
    mErrorTv.setVisibility(VISIBLE);
  }

  private void changeUIToError() {
    LOGGER.d("changeUiToError");
    mErrorTv.setVisibility(VISIBLE);
    mMaskView.setVisibility(VISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
  }

  private void changeUIToNormal() {
    LOGGER.d("changeUIToNormal");
    mMaskView.setVisibility(VISIBLE);
    mErrorTv.setVisibility(INVISIBLE);
    mLoadingProgressBar.setVisibility(INVISIBLE);
  }

  /**
   * Only an Activity context has a window to flag, so in other contexts the call does nothing.
   * Playing sets keep-screen-on; pause, completion and error clear it.
   */
  protected void keepScreenLightMode(boolean enable) {
    if (getContext() != null && getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      if (enable) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    }
  }

  public void setRemovedViewUrl(String mUrl) {
    this.mUrl = mUrl;

  }

  /**
   * Any value other than "dropFrame", null included, selects follow-video mode. The value is
   * stored even with no player view, and onStart applies it to each rebuilt view.
   */
  public void setFollowType(String followType) {
    this.mFollowType = followType;
    if (mPlayerVideoView != null) {
      if ("dropFrame".equals(followType)) {
        mPlayerVideoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_drop_frame);
      } else {
        mPlayerVideoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_follow_video);
      }
    }
  }

  /**
   * Receives the texture view once the first frame has rendered.
   */
  public interface SurfaceTexterViewLoadListener {
    void onViewLoadLocation(TextureRenderView renderView);
  }

}
