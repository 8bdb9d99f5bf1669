/*
 * Wraps a WPlayerVideoView in a FrameLayout and makes this view the single receiver of its player
 * events. Construction inflates the subclass layout from createLayout(), looks up the
 * video_surface view, takes focus and registers this view for buffering, completion, prepared,
 * info, error and seek-complete callbacks, plus an anonymous status listener. Each callback is
 * forwarded to an abstract onMediaPlayer... hook; completion and error first hide the media
 * controller. Playback commands delegate straight to the wrapped view, and onKeyDown maps headset
 * and media keys onto start, pause and controller visibility.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.tribe.R;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

/**
 * 这里封装了WPlayerVideoView,常用的操作在这里基本都支持了，边沿设置也仅有这一个Listener去响应，其它的地方禁止调用。
 */
public abstract class WubaBasePlayerView extends FrameLayout implements IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener {
	private static final String TAG = "WubaBasePlayerView";

	public WubaBasePlayerView(@NonNull Context context) {
		super(context);
		// Every constructor ends here, so createLayout() runs inside the superclass constructor,
		// before the subclass's field initialisers; implementations must not rely on subclass
		// instance fields.
		initVideoView(context);
	}

	public WubaBasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public WubaBasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView(context);
	}

	/**
	 * The four-argument FrameLayout constructor exists only from API 21, which this annotation
	 * marks.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WubaBasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initVideoView(context);
	}

	/**
	 * Assigned once in initVideoView from the inflated layout; every delegating method below
	 * dereferences it.
	 */
	protected WPlayerVideoView mPlayerVideoView;
	/**
	 * Holds the last URI given to either setVideoURI overload; this class only writes it.
	 */
	protected Uri mUri;
	protected int mBackuplayingBufferingState = -1;
	protected boolean mInterruptBlock = false;
	/**
	 * Returned by getCurrentPosition() instead of querying the player; this class itself only sets
	 * it to 0.
	 */
	protected int mVideoCurrPos = 0;
	protected int mVideoDuration = 0;

	private void initVideoView(Context context) {
		// Attaching to this means the layout's views become children of this FrameLayout.
		LayoutInflater.from(context).inflate(createLayout(), this);
		// The subclass layout must contain a WPlayerVideoView with the id video_surface.
		mPlayerVideoView = (WPlayerVideoView) findViewById(R.id.video_surface);
		if (mPlayerVideoView == null) {
			LOGGER.e(TAG, "VideoView id must be video_surface");
		}
		// Focus is requested so that key events reach onKeyDown below.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		// These registrations make this view the listener that routes each player event to the
		// abstract hooks below.
		mPlayerVideoView.setOnBufferingUpdateListener(this);
		mPlayerVideoView.setOnCompletionListener(this);
		mPlayerVideoView.setOnPreparedListener(this);
		mPlayerVideoView.setOnInfoListener(this);
		mPlayerVideoView.setOnErrorListener(this);
		mPlayerVideoView.setOnSeekCompleteListener(this);
		// Forwards each of the five status transitions to the protected hook of the same name,
		// passing the player through unchanged.
		mPlayerVideoView.setOnPlayerStatusListener(new IMediaPlayer.OnPlayerStatusListener() {
			@Override
			public void onMediaPlayerIdle() {
				WubaBasePlayerView.this.onMediaPlayerIdle();
			}

			@Override
			public void onMediaPlayerPaused(IMediaPlayer mp) {
				WubaBasePlayerView.this.onMediaPlayerPaused(mp);
			}

			@Override
			public void onMediaPlayerPreparing(IMediaPlayer iMediaPlayer) {
				WubaBasePlayerView.this.onMediaPlayerPreparing(iMediaPlayer);
			}

			@Override
			public void onMediaPlayerPlaying(IMediaPlayer mp) {
				WubaBasePlayerView.this.onMediaPlayerPlaying(mp);
			}

			@Override
			public void onMediaPlayerRelease() {
				WubaBasePlayerView.this.onMediaPlayerRelease();
			}
		});

	}

	/**
	 * 如果要支持多解码优先，必须在VideoView调用之前设置
	 *
	 * @param enable true为multi codec优先。false 为wmediaplayer优先
	 */
	public void setUserMeidacodec(boolean enable) {
		mPlayerVideoView.setUserMeidacodec(enable);
	}

	/**
	 * WPlayerVideoView的方法，由于混合解码，所以这里保持一致性，继承外抛的同时，只会响应一个。
	 *
	 * @param path 视频地址
	 */
	public void setVideoPath(String path) {
		try {
			Uri url = Uri.parse(path);//url校验
		} catch (Exception e) {
			LOGGER.e(TAG, e.toString());
		}
		// Delegates to setVideoURI so that mUri is recorded as well.
		setVideoURI(Uri.parse(path));
	}

	/**
	 * mod方式播放
	 */
	public void setVideoPath(String path, String scpe_mod) {
		try {
			Uri url = Uri.parse(path);//url校验
		} catch (Exception e) {
			LOGGER.e(TAG, e.toString());
		}
		// scpe_mod is passed through unchanged to the two-argument setVideoURI.
		setVideoURI(Uri.parse(path), scpe_mod);
	}

	/**
	 * WPlayerVideoView的方法，由于混合解码，所以这里保持一致性，继承外抛的同时，只会响应一个。
	 *
	 * @param mUri 视频地址
	 */
	public void setVideoURI(Uri mUri) {
		// The URI is stored before the wrapped view is given it.
		this.mUri = mUri;
		mPlayerVideoView.setVideoURI(mUri);
	}

	/**
	 * mod方式
	 */
	public void setVideoURI(Uri mUri, String scpe_mod) {
		this.mUri = mUri;
		mPlayerVideoView.setVideoURI(mUri, scpe_mod);
	}

	public void releaseWithoutStop() {
		mPlayerVideoView.releaseWithoutStop();
	}

	public void release(boolean clear) {
		mPlayerVideoView.release(clear);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不处理返回键，由宿主控制
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
				keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
				keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
				keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
				keyCode != KeyEvent.KEYCODE_MENU &&
				keyCode != KeyEvent.KEYCODE_CALL &&
				keyCode != KeyEvent.KEYCODE_ENDCALL;
		// Keys are handled only while the player is in a playback state and the key is not back,
		// volume, menu or call. Headset hook and play/pause toggle the player: playing leads to
		// pause and showing the controller, otherwise start and hiding it. The three handled
		// branches return true even when nothing changed, so the event is consumed. Any other key
		// goes to super.
		if (isInPlaybackState() && isKeyCodeSupported) {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
					keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mPlayerVideoView.isPlaying()) {
					pause();
					showMediaController();
				} else {
					start();
					hideMediaController();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!mPlayerVideoView.isPlaying()) {
					start();
					hideMediaController();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				// STOP is handled like PAUSE: it pauses and shows the controller rather than
				// calling stopPlayback().
				if (mPlayerVideoView.isPlaying()) {
					pause();
					showMediaController();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Called from the constructor; the returned layout must include the video_surface view.
	 */
	protected abstract int createLayout();

	/**
	 * Called from key handling to show or hide the controls, and hideMediaController() also from
	 * onCompletion and onError.
	 */
	protected abstract void showMediaController();

	protected abstract void hideMediaController();

	public void start() {
		mPlayerVideoView.start();
	}

	//播放重头播
	public void restart() {
		mPlayerVideoView.restart();
	}

	public void resumePlay() {
		mPlayerVideoView.resumePlay();
	}

	//视频准备方法
	public void prepare() {
		mPlayerVideoView.start();
	}

	public void pause() {
		mPlayerVideoView.pause();
	}

	public void stopPlayback() {
		mPlayerVideoView.stopPlayback();
	}

	public void suspend() {
		mPlayerVideoView.suspend();
	}

	public void resume() {
		mPlayerVideoView.resume();
	}


	public int getDuration() {
		// Returns the protected field rather than asking the player; this class only initialises
		// it to 0.
		return mVideoDuration;
	}

	public int getCurrentPosition() {
		return mVideoCurrPos;
	}

	public void seekTo(int time) {
		mPlayerVideoView.seekTo(time);
	}

	public boolean isPlaying() {
		return mPlayerVideoView.isPlaying();
	}

	public boolean isPaused() {
		return mPlayerVideoView.isPaused();
	}

	public boolean isTargetPlaying() {
		return mPlayerVideoView.isPlaying();
	}

	//获取视频加载的百分比
	public int getBufferPercentage() {
		return mPlayerVideoView.getBufferPercentage();
	}

	public boolean isInPlaybackState() {
		return mPlayerVideoView.isInPlaybackState();
	}

	public int getCurrentState() {
		return mPlayerVideoView.getCurrentState();
	}

	public int getTargetState() {
		return mPlayerVideoView.getTargetState();
	}

	public void setCurrentState(int state) {

	}

	public int getAudioSessionId() {
		return mPlayerVideoView.getAudioSessionId();
	}

	public void setAspectRatio(int state) {
		mPlayerVideoView.setAspectRatio(state);
	}

	public void changePlayer() {
		mPlayerVideoView.changePlayer();
	}

	protected abstract void onMediaPlayerIdle();

	protected abstract void onMediaPlayerPaused(IMediaPlayer mp);

	protected abstract void onMediaPlayerPreparing(IMediaPlayer iMediaPlayer);

	protected abstract void onMediaPlayerPlaying(IMediaPlayer mp);

	protected abstract void onMediaPlayerRelease();

	/**
	 * Treats a landscape display as full screen. For example, 1920x1080 gives true and 1080x1920
	 * gives false. The cast requires getContext() to be an Activity; any other context throws
	 * ClassCastException.
	 */
	protected boolean isFullScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels > dm.heightPixels;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		onMediaPlayerBufferingUpdate(mp, percent);
	}

	protected abstract void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent);

	@Override
	public void onCompletion(IMediaPlayer mp) {
		// The controller is hidden before the hook runs, so anything the hook shows is not hidden
		// again afterwards.
		hideMediaController();
		onMediaPlayerCompletion(mp);
	}

	protected abstract void onMediaPlayerCompletion(IMediaPlayer mp);

	protected abstract boolean enableTouchBrightness();

	protected abstract boolean enableTouchVolume();

	@Override
	public void onPrepared(IMediaPlayer mp) {
		onMediaPlayerPrepared(mp);
	}

	protected abstract void onMediaPlayerPrepared(IMediaPlayer mp);

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		onMediaPlayerInfo(mp, what, extra);
		// Returns false, which reports the info event as not handled here.
		return false;
	}

	protected abstract void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra);

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		hideMediaController();
		onMediaPlayerError(mp, what, extra);
		// Returns true, which reports the error as handled after the controller is hidden and the
		// hook has run.
		return true;
	}

	protected abstract void onMediaPlayerError(IMediaPlayer mp, int what, int extra);

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		onMediaPlayerSeekComplete(mp);
	}

	protected abstract void onMediaPlayerSeekComplete(IMediaPlayer mp);
}
