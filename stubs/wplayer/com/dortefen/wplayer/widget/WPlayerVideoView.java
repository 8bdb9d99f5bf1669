/*
 * Stand-in for the maker's video player library (wplayer), which is not available: its video view. It plays
 * through Android's MediaPlayer on a TextureRenderView; the native decoder choices (media codec, follow type,
 * buffering) are kept as settings only.
 */
package com.dortefen.wplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dortefen.wplayer.player.AndroidMediaPlayer;
import com.dortefen.wplayer.player.IMediaPlayer;

public class WPlayerVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** How the native decoder keeps audio and video together. */
    public enum kWBWFollowVideo {
        kWBW_follow_video,
        kWBW_drop_frame
    }

    public interface OnPlayProgressListener {
        void updatePlayProgress(int currentPosition, int duration, float percent);
    }

    private static final int PROGRESS_INTERVAL_MS = 500;

    private final TextureRenderView mRenderView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Uri mUri;
    private AndroidMediaPlayer mMediaPlayer;
    private Surface mSurface;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    private boolean mSilence;
    private boolean mIsLive;
    private boolean mUseMediaCodec;
    private boolean mUseBuffering;
    private long mBufferSize;
    private kWBWFollowVideo mFollowType = kWBWFollowVideo.kWBW_follow_video;
    private boolean mAccurateSeek;
    private boolean mFastPlay;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnPlayerStatusListener mOnPlayerStatusListener;
    private OnPlayProgressListener mOnPlayProgressListener;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mOnPlayProgressListener != null && isInPlaybackState()) {
                int duration = getDuration();
                int position = getCurrentPosition();
                mOnPlayProgressListener.updatePlayProgress(position, duration,
                        duration > 0 ? (float) position / duration : 0f);
            }
            if (mCurrentState == STATE_PLAYING) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final IRenderView.IRenderCallback mRenderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            mSurface = holder.openSurface();
            if (mMediaPlayer != null) {
                mMediaPlayer.getInternalMediaPlayer().setSurface(mSurface);
            } else if (mUri != null) {
                openVideo();
            }
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (mMediaPlayer != null) {
                mMediaPlayer.getInternalMediaPlayer().setSurface(null);
            }
            mSurface = null;
        }
    };

    public WPlayerVideoView(Context context) {
        this(context, null);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRenderView = new TextureRenderView(context);
        mRenderView.addRenderCallback(mRenderCallback);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    /**
     * With no source, the player is dropped and, as a player reports its errors, an error is reported
     * next on the main thread (to the listener set by then): nothing plays.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        if (uri == null) {
            release(false);
            setCurrentState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            mHandler.post(() -> {
                if (mUri == null && mOnErrorListener != null) {
                    mOnErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
            return;
        }
        openVideo();
        requestLayout();
        invalidate();
    }

    /** The native player's play mode is not supported here; the source plays as usual. */
    public void setVideoURI(Uri uri, String mode) {
        setVideoURI(uri);
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        release(false);
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = new AndroidMediaPlayer(player);
        player.setOnPreparedListener(mp -> {
            setCurrentState(STATE_PREPARED);
            mRenderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> mRenderView.setVideoSize(width, height));
        player.setOnCompletionListener(mp -> {
            setCurrentState(STATE_PLAYBACK_COMPLETED);
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setCurrentState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            return mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(mMediaPlayer, what, extra));
        player.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, percent);
            }
        });
        try {
            player.setDataSource(getContext(), mUri);
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            applyVolume();
            setCurrentState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            setCurrentState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setCurrentState(STATE_PLAYING);
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.getInternalMediaPlayer().isPlaying()) {
            mMediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
        }
        mTargetState = STATE_PAUSED;
    }

    public void restart() {
        seekTo(0);
        start();
    }

    public void resume() {
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    public void resumePlay() {
        if (isInPlaybackState()) {
            start();
        } else {
            mTargetState = STATE_PLAYING;
            resume();
        }
    }

    /** Releases the player; a later {@link #resume()} opens the same source again. */
    public void suspend() {
        release(false);
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release(true);
    }

    /** Stops a video that keeps playing while its page is in the background. */
    public void stopBackgroundPlay() {
        if (isPlaying()) {
            pause();
        }
    }

    public void releaseWithoutStop() {
        release(false);
    }

    public void release(boolean clearTargetState) {
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.getInternalMediaPlayer().reset();
            mMediaPlayer.getInternalMediaPlayer().release();
            mMediaPlayer = null;
            setCurrentState(STATE_IDLE);
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onMediaPlayerRelease();
            }
        }
    }

    /** Drops the current player and opens the source again with a new one. */
    public void changePlayer() {
        int position = getCurrentPosition();
        openVideo();
        mSeekWhenPrepared = position;
    }

    /** Opens the source set last when nothing is open (or it failed); an open source stays. */
    public void prepare() {
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {
            openVideo();
        }
    }

    /** Seeks land on the exact frame instead of the nearest key frame. */
    public void enableAccurateSeek(boolean enable) {
        mAccurateSeek = enable;
    }

    /** The native player's quick start; MediaPlayer has none, so it is kept as a setting only. */
    public void fastPlay(boolean enable) {
        mFastPlay = enable;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            if (mAccurateSeek && android.os.Build.VERSION.SDK_INT >= 26) {
                mMediaPlayer.getInternalMediaPlayer().seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.getInternalMediaPlayer().seekTo(msec);
            }
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.getInternalMediaPlayer().isPlaying();
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean hasPrepared() {
        return isInPlaybackState();
    }

    public boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getInternalMediaPlayer().getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getInternalMediaPlayer().getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getInternalMediaPlayer().getAudioSessionId() : 0;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    public TextureRenderView getTextureView() {
        return mRenderView;
    }

    public void setAspectRatio(int aspectRatio) {
        mRenderView.setAspectRatio(aspectRatio);
    }

    /** Lays the video out at this size before the player reports its own. */
    public void setForceBound(int videoWidth, int videoHeight) {
        mRenderView.setVideoSize(videoWidth, videoHeight);
    }

    public void setVolumeSilence(boolean silence) {
        mSilence = silence;
        applyVolume();
    }

    public boolean isSilencePattern() {
        return mSilence;
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float volume = mSilence ? 0f : 1f;
            mMediaPlayer.getInternalMediaPlayer().setVolume(volume, volume);
        }
    }

    private int mRender = 2;

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public void setUserMeidacodec(boolean enable) {
        mUseMediaCodec = enable;
    }

    /**
     * Picks the render view kind (1 surface, 2 texture). Only the texture render exists in this
     * stand-in, so every kind is drawn through it.
     */
    public void setRender(int render) {
        mRender = render;
    }

    public void setIsUseBuffing(boolean useBuffering, long bufferSize) {
        mUseBuffering = useBuffering;
        mBufferSize = bufferSize;
    }

    public void followType(kWBWFollowVideo type) {
        mFollowType = type;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int state) {
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        if (mOnPlayerStatusListener == null) {
            return;
        }
        switch (state) {
            case STATE_IDLE:
                mOnPlayerStatusListener.onMediaPlayerIdle();
                break;
            case STATE_PREPARING:
                mOnPlayerStatusListener.onMediaPlayerPreparing(mMediaPlayer);
                break;
            case STATE_PLAYING:
                mOnPlayerStatusListener.onMediaPlayerPlaying(mMediaPlayer);
                break;
            case STATE_PAUSED:
                mOnPlayerStatusListener.onMediaPlayerPaused(mMediaPlayer);
                break;
            default:
                break;
        }
    }

    public int getTargetState() {
        return mTargetState;
    }

    public void setTargetState(int state) {
        mTargetState = state;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnPlayerStatusListener(IMediaPlayer.OnPlayerStatusListener l) {
        mOnPlayerStatusListener = l;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener l) {
        mOnPlayProgressListener = l;
    }
}
