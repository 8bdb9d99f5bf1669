/*
 * Hosts a video player inside a React Native screen: props arrive through setters that only stage
 * values, and afterUpdateTransaction applies the staged cover scale type, cover URL and video URL
 * in that order. A new video URL is played through a local HTTP proxy cache, whose cache listener
 * supplies the buffered percentage. Player state callbacks start and stop an Rx interval that
 * sends "onVideoProgress" events to JavaScript while playback runs. Player, loading and control
 * callbacks become RCTEventEmitter events keyed by this view's id. A network change to a non-wifi
 * connection pauses playback and shows a dialog asking whether to keep playing.
 */
package com.dortefen.rn.view.video;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.wbvideo.videocache.CacheListener;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.platformvideo.utils.NetStateManager;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.tribe.platformvideo.widget.VideoHelper;
import com.dortefen.wplayer.player.IMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Registers itself for network changes only while attached to a window, so onNetworkStateChange
 * fires only between onAttachedToWindow and onDetachedFromWindow.
 */
public class WubaRNVideoView extends RNBaseVideoView implements NetStateManager.INetworkStateChangeCB{

  private ThemedReactContext mThemedReactContext;
  private IPlayerStatusListener mPlayerStatusListener;

  /**
   * Fields named mSet* hold values staged by setters, and the matching mCurrent* fields hold what
   * afterUpdateTransaction last applied; a change takes effect only when the two differ.
   */
  private String mSetVideoUrl;
  private String mExtraValue;
  private String mCurrentVideoUrl;

  private String mSetCoverUrl;
  private String mCurrentCoverUrl;

  private Subscription mProgressSubscription;

  /**
   * Percentage of the current URL held in the proxy cache, from 0 to 100; getBufferTime turns it
   * into a time.
   */
  private int mBufferPercent = 0;

  /**
   * Milliseconds between progress events; a new value takes effect the next time
   * startIntervalSendInfo builds the interval.
   */
  private long mProgressEventThrottle = 500;

  private boolean mPrepareState = false;

  /**
   * True from onDestory until setVideoUrlWithExtraValue sets a new source, so play() knows it must
   * rebuild the source first.
   */
  private boolean hasDestory = false;

  private ScalingUtils.ScaleType mSetScaleType;

  /**
   * Starts as FIT_CENTER, so a null or FIT_CENTER staged type still causes one apply in
   * afterUpdateTransaction.
   */
  private ScalingUtils.ScaleType mCurrentScaleType = ScalingUtils.ScaleType.FIT_CENTER;

  private boolean currentViewShouldPlay = false;

  /**
   * Last non-zero playback position, which onMediaPlayerPrepared seeks to after an error.
   */
  private int mCurrentPlayTime = 0;

  private boolean isPlayError = false;

  /**
   * Called by the proxy cache server for the URL registered in setVideoUrlWithExtraValue.
   */
  private CacheListener mCacheListener = new CacheListener() {
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
      mBufferPercent = percentsAvailable;
    }
  };


  public WubaRNVideoView(Context context) {
    super(context);
    initView();
  }

  public WubaRNVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public WubaRNVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public WubaRNVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  /**
   * Field initialisers run before the constructor body, so the three listener fields below are
   * already set when this registers them.
   */
  private void initView(){
    bindVideoListener(videoListener);
    setPlayerStatusListener(playerStatusListener);
    setLoadingStateListener(loadingStateListener);
  }


  public void setCoverScaleType(ScalingUtils.ScaleType type) {
    mSetScaleType = type;
  }

  public void setVideoCoverUrl(String url) {
    mSetCoverUrl = url;
  }

  public void setCurrentViewShouldPlay(boolean value) {
    currentViewShouldPlay = value;
  }

  public boolean getCurrentViewShouldPlay() {
    return currentViewShouldPlay;
  }

  /**
   * After onDestory the player has no source, so the last applied URL and extra value are set
   * again before start().
   */
  public void play() {
    if(hasDestory){
      setVideoUrlWithExtraValue(mCurrentVideoUrl, mExtraValue);
    }
    start();
  }

  public void setVideoUrl(String url) {
    mSetVideoUrl = url;
  }

  /**
   * onDestory runs before any new source is set, so the previous URL's cache listener and proxy
   * are released; afterUpdateTransaction updates mCurrentVideoUrl only after this call, so
   * shutdown still receives the old URL.
   */
  public void setVideoUrlWithExtraValue(String url, String extraValue) {
    onDestory();
    hasDestory = false;
    // An empty or null URL leaves the player torn down, with hasDestory already false.
    if (!TextUtils.isEmpty(url)) {
      mPlayerVideoView.fastPlay(true);
      HttpProxyCacheServer.getInstance(getContext()).removePreloadUrl(url);
      Uri uri = Uri.parse(HttpProxyCacheServer.getInstance(getContext()).getProxyUrl(url));
      mBufferPercent = 0;
      // A fully cached URL starts at 100 percent because the cache listener may report no further
      // progress for it.
      if (HttpProxyCacheServer.getInstance(getContext()).isCached(url)) {
        mBufferPercent = 100;
      }
      HttpProxyCacheServer.getInstance(getContext()).registerCacheListener(mCacheListener, url);
      setVideoURI(uri, extraValue);
      // prepare only stores the flag, so this call sets mPrepareState to the value it already
      // holds.
      prepare(mPrepareState);
    }
  }

  public void setExtraValue(String value) {
    mExtraValue = value;
  }

  public void setProgressEventThrottle(long l) {
    mProgressEventThrottle = l;
  }

  public void prepare(boolean value) {
    mPrepareState = value;
  }

  /**
   * Applies staged props in order: cover scale type, then cover image, then video source, and each
   * step runs only when the staged value differs from the applied one.
   */
  public void afterUpdateTransaction() {
    if (mSetScaleType != mCurrentScaleType) {
      // A null staged type is replaced with FIT_CENTER; because null differs from the initial
      // FIT_CENTER, the first call applies FIT_CENTER once.
      if(mSetScaleType == null){
        mSetScaleType = ScalingUtils.ScaleType.FIT_CENTER;
      }
      mCoverView.getHierarchy().setActualImageScaleType(mSetScaleType);
      mCurrentScaleType = mSetScaleType;
    }
    if (!mSetCoverUrl.equals(mCurrentCoverUrl)) {
      setVideoCover(mSetCoverUrl);
      mCurrentCoverUrl = mSetCoverUrl;
    }
    if (!mSetVideoUrl.equals(mCurrentVideoUrl)) {
      setVideoUrlWithExtraValue(mSetVideoUrl, mExtraValue);
      mCurrentVideoUrl = mSetVideoUrl;
    }
  }

  private void startIntervalSendInfo() {
    if (mProgressSubscription != null) {
      mProgressSubscription.unsubscribe();
    }
    // First tick comes after 300 ms and later ticks every mProgressEventThrottle ms, so with the
    // default 500 events are sent at about 300, 800 and 1300 ms; any earlier subscription is
    // unsubscribed first so only one interval runs.
    mProgressSubscription = Observable.interval(300, mProgressEventThrottle, TimeUnit.MILLISECONDS)
        .subscribeOn(WBSchedulers.background())
        .subscribe(new Subscriber<Long>() {
                     @Override
                     public void onCompleted() {

                     }

                     @Override
                     public void onError(Throwable e) {

                     }

                     @Override
                     public void onNext(Long aLong) {
                       if (mThemedReactContext == null) {
                         return;
                       }
                       // A position of 0 is still sent to JavaScript but does not overwrite the
                       // saved resume point.
                       int currentTime = getCurrentPosition();
                       // remember the last known position so playback can resume there after an error
                       if (currentTime != 0) {
                         mCurrentPlayTime = currentTime;
                       }
                       int duration = getDuration();
                       int bufferTime = getBufferTime();
                       WritableMap param = Arguments.createMap();
                       param.putInt("currentTime", currentTime);
                       param.putInt("bufferTime", bufferTime);
                       param.putInt("duration", duration);
                       mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onVideoProgress", param);

                     }
                   }

        );
  }

  private void stopIntervalSendInfo() {
    if (mProgressSubscription != null) {
      mProgressSubscription.unsubscribe();
    }
  }

  public void setThemedReactContext(ThemedReactContext themedReactContext) {
    mThemedReactContext = themedReactContext;
  }

  /**
   * initView passes the internal listener here, and this field holds only one listener, so a
   * replacement stops the progress interval from being started and stopped by player state.
   */
  public void setPlayerStatusListener(IPlayerStatusListener listener) {
    this.mPlayerStatusListener = listener;
  }

  @Override
  protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {
    super.onMediaPlayerBufferingUpdate(mp, percent);
  }

  public int getBufferTime() {
    // Multiplies before dividing so integer division keeps precision: a duration of 60000 at 25
    // percent gives 60000 * 25 / 100 = 15000.
    return getDuration() * mBufferPercent / 100;
  }

  @Override
  public void onMediaPlayerIdle() {
    super.onMediaPlayerIdle();
    if (mPlayerStatusListener != null) {
      mPlayerStatusListener.onMediaPlayerIdle();
    }
  }

  @Override
  public void onMediaPlayerPaused(IMediaPlayer player) {
    super.onMediaPlayerPaused(player);
    if (mPlayerStatusListener != null) {
      mPlayerStatusListener.onMediaPlayerPaused(player);
    }
  }

  @Override
  protected void onMediaPlayerPrepared(IMediaPlayer player) {
    super.onMediaPlayerPrepared(player);
    if (mPlayerStatusListener != null) {
      mPlayerStatusListener.onMediaPlayerPrepared(player);
    }
  }

  @Override
  public void onMediaPlayerPreparing(IMediaPlayer player) {
    super.onMediaPlayerPreparing(player);
    if (mPlayerStatusListener != null) {
      mPlayerStatusListener.onMediaPlayerPreparing(player);
    }
  }

  @Override
  public void onMediaPlayerPlaying(IMediaPlayer player) {
    super.onMediaPlayerPlaying(player);
    if (mPlayerStatusListener != null) {
      mPlayerStatusListener.onMediaPlayerPlaying(player);
    }
  }

  @Override
  public void onMediaPlayerRelease() {
    super.onMediaPlayerRelease();
    if (mPlayerStatusListener != null) {
      mPlayerStatusListener.onMediaPlayerRelease();
    }
  }

  /**
   * Measures and lays out the view at its current size and position at once, with EXACTLY specs; a
   * view with zero width or height is skipped.
   */
  public void reLayout(){
    if (getWidth() > 0 && getHeight() > 0) {
      int width = getWidth();
      int height = getHeight();
      int msw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      int msh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      measure(msw, msh);
      int l = getLeft();
      int t = getTop();
      layout(l, t, l + width, t + height);
    }
  }

  /**
   * Each layout request also runs reLayout immediately, so size changes made inside the player
   * apply without waiting for a separate layout pass.
   */
  @Override
  public void requestLayout() {
    super.requestLayout();
    reLayout();
  }

  public void setBackButtonAvailable(boolean b){
    mBackIv.setVisibility(b ? VISIBLE : GONE);
  }

  @Override
  public void exitFullScreen() {
    super.exitFullScreen();
    // Leaving full screen reports portrait (true), and entering full screen reports false.
    if (mVideoListener instanceof WubaRNVideoListener) {
      ((WubaRNVideoListener) mVideoListener).onVideoOrientationChanged(true);
    }
  }

  @Override
  public void enterFullScreen() {
    super.enterFullScreen();
    if (mVideoListener instanceof WubaRNVideoListener) {
      ((WubaRNVideoListener) mVideoListener).onVideoOrientationChanged(false);
    }
  }

  public interface IPlayerStatusListener{
    void onMediaPlayerIdle();
    void onMediaPlayerPreparing(IMediaPlayer player);
    void onMediaPlayerPrepared(IMediaPlayer player);
    void onMediaPlayerPaused(IMediaPlayer player);
    void onMediaPlayerPlaying(IMediaPlayer player);
    void onMediaPlayerRelease();
  }

  /**
   * Ties the progress interval to player state: it runs only while playing and stops on idle,
   * pause and release.
   */
  private IPlayerStatusListener playerStatusListener = new IPlayerStatusListener() {
    @Override
    public void onMediaPlayerIdle() {
      stopIntervalSendInfo();
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer player) {

    }

    @Override
    public void onMediaPlayerPrepared(IMediaPlayer player) {
      // Only a prepare that follows a playback error resumes at the saved position; both markers
      // are cleared so a later normal prepare starts from the beginning.
      if (mCurrentPlayTime > 0 && isPlayError) {
        seekTo(mCurrentPlayTime);
        mCurrentPlayTime = 0;
        isPlayError = false;
      }
    }

    @Override
    public void onMediaPlayerPaused(IMediaPlayer player) {
      stopIntervalSendInfo();
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer player) {
      startIntervalSendInfo();
    }

    @Override
    public void onMediaPlayerRelease() {
      stopIntervalSendInfo();
    }
  };

  private ILoadingStateListener loadingStateListener = new ILoadingStateListener() {
    @Override
    public void onFirstFrameRendered() {
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onFirstFrameRendered", null);
    }

    @Override
    public void onLoadingState(boolean isLoading) {
      WritableMap pram = Arguments.createMap();
      pram.putBoolean("loading", isLoading);
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onLoading", pram);
    }
  };

  /**
   * Converts control callbacks into React Native events named after each action.
   */
  private WubaRNVideoListener videoListener = new WubaRNVideoListener() {
    @Override
    public void onVideoPlayClick(View view, boolean isPlay) {
      WritableMap pram = Arguments.createMap();
      pram.putBoolean("isPlayClick", isPlay);
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onVideoPlayClick", pram);
    }

    @Override
    public void onVideoScreenClick(View view, boolean isScreen) {
      WritableMap pram = Arguments.createMap();
      // The event reports portrait as the opposite of the isScreen flag.
      pram.putBoolean("portrait", !isScreen);
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onVideoScreenClick", pram);
    }

    @Override
    public void onVideoShareClick(View view) {
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onVideoShareClick", null);
    }

    @Override
    public void onVideoForward(boolean isForward) {

    }

    @Override
    public void onVideoReplayClick(View view) {
      // Playback restarts before JavaScript is told about the replay click.
      WubaRNVideoView.this.restart();
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onVideoReplayClick", null);
    }

    @Override
    public void onVideoBackward(boolean isBackword) {

    }

    @Override
    public void onVideoPlayCompleted() {
      // Completion stops the progress interval after "onCompleted" is sent, so no progress event
      // follows it from this interval.
      WubaRNVideoView.this.requestLayout();
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onCompleted", null);
      stopIntervalSendInfo();
    }

    @Override
    public void onVideoPlayPrepared() {
      WubaRNVideoView.this.requestLayout();
      WritableMap pram = Arguments.createMap();
      pram.putInt("duration", getDuration());
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPrepared", pram);
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
      stopIntervalSendInfo();
      // Marks the error so the next prepare seeks to mCurrentPlayTime.
      isPlayError = true;
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onLoadFailed", Arguments.createMap());
    }

    @Override
    public void onVideoOrientationChanged(boolean isPortrait) {
      super.onVideoOrientationChanged(isPortrait);
      // 强制触发 Video 组件重新布局
      WubaRNVideoView.this.requestLayout();
      WritableMap pram = Arguments.createMap();
      pram.putBoolean("portrait", isPortrait);
      mThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onScreenOrientationChanged", pram);
    }
  };

  @Override
  protected boolean enableTouchBrightness() {
    return false;
  }

  @Override
  protected boolean enableTouchVolume() {
    return false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    NetStateManager.getInstance(getContext()).registerNetworkStateChangeCB(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    NetStateManager.getInstance(getContext()).unRegisterNetworkStateChangeCB(this);
  }

  @Override
  public void onNetworkStateChange(NetStateManager.NetInfo newInfo) {
    // type 4 is treated as wifi; any other available network asks before playing on
    if (mControlsAvailable && newInfo.isAvaiable && newInfo.type != 4 && !VideoHelper.sNotWifiSupportPlay && isTargetPlaying()) {
      // Pauses first so that no playback runs while the dialog waits for an answer.
      pause();
      showNotWifiDialog();
    }
  }

  @Override
  public void onDestory() {
    // Leaves the cover visible over the released player, and releases the proxy and cache listener
    // for mCurrentVideoUrl.
    super.onDestory();
    hasDestory = true;
    mCoverView.setVisibility(VISIBLE);
    HttpProxyCacheServer.getInstance(getContext()).unregisterCacheListener(mCacheListener);
    HttpProxyCacheServer.getInstance(getContext()).shutdown(mCurrentVideoUrl);
    stopIntervalSendInfo();
  }

  @Override
  public void showNotWifiDialog() {
    // The negative button pauses only if something is still playing; the positive button resumes
    // playback.
    final WubaDialog mNotWifiDialog = new WubaDialog.Builder(getContext())
        .setTitle("提示")
        .setMessage("您正在使用移动网络，继续播放将继续消耗流量")
        .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if(isPlaying()){
              WubaRNVideoView.this.pause();
            }
            dialog.dismiss();

          }
        })
        .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The flag is static on VideoHelper, so once set it stops onNetworkStateChange in
            // every instance from pausing on non-wifi networks.
            VideoHelper.sNotWifiSupportPlay = true;
            WubaRNVideoView.this.start();

          }
        })
        .create();
    // Cancelling the dialog by back press or outside touch leaves playback paused and the flag
    // unchanged.
    mNotWifiDialog.setCancelable(true);
    mNotWifiDialog.show();
  }
}
