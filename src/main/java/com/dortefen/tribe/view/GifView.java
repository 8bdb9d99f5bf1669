/*
 * Plays an animated GIF from a raw resource with the platform Movie decoder, scaled to the
 * measured size. Layout attributes supply the resource, auto-start and looping, and initMovie
 * decodes the stream and may begin play. start and stop only post messages to a handler. Its
 * startPlay and stopPlay set isPlaying, reset the start time and, for non-looping play, schedule a
 * stop after one duration. onDraw maps elapsed uptime to a movie time and keeps invalidating
 * itself while playing and visible, which drives the animation; visibility and screen callbacks
 * update mVisible to pause or resume that loop.
 */
package com.dortefen.tribe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.IOException;
import java.io.InputStream;

/**
 * @description: 用于展示 GIF
 */

public class GifView extends View {

    private static final int MSG_START_PLAY = 0x01;
    private static final int MSG_STOP_PLAY = 0x02;

    private Movie mMovie;
    /**
     * Uptime at which the current play began; 0 means unset, and the next onDraw then takes the
     * current time as the start.
     */
    private long mMovieStart = 0;
    private int mMovieWidth, mMovieHeight;
    /**
     * Length of one loop in ms as reported by the Movie; onDraw replaces 0 with 1000 so the modulo
     * never divides by zero.
     */
    private long mDuration = 0;
    /**
     * While false, invalidateView does nothing, which halts the self-invalidating draw loop.
     */
    private boolean mVisible = true;
    private float mScale = 1;
    private Handler mHandler;
    private PlayListener mPlayListener;
    private int mResourceId;
    private boolean autoStart = false;// 是否自动播放
    private boolean cyclePlay = false;// 是否循环播放
    private boolean isPlaying = false;


    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The handler must exist before initMovie runs, because autoStart calls start, which posts
        // to it.
        initHandler();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        // 0 means no resource; initMovie then decodes nothing and mMovie stays null, so onDraw
        // draws nothing.
        mResourceId = typedArray.getResourceId(R.styleable.GifView_resource, 0);
        autoStart = typedArray.getBoolean(R.styleable.GifView_autoStart, false);
        cyclePlay = typedArray.getBoolean(R.styleable.GifView_cyclePlay, false);
        typedArray.recycle();
        initMovie();
    }

    private void initMovie() {
        if (mResourceId != 0) {
            InputStream rawIs = getResources().openRawResource(mResourceId);
            try {
                mMovie = Movie.decodeStream(rawIs);
            } finally {
                try {
                    rawIs.close();
                } catch (IOException ignored) {
                }
            }
            // The cached width and height feed onMeasure's scale.
            mDuration = mMovie.duration();
            mMovieWidth = mMovie.width();
            mMovieHeight = mMovie.height();
        }
        // Auto-start only posts a message, so play actually begins on the handler's next turn.
        if (autoStart) {
            start();
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler constructor binds it to the looper of the thread that builds the
        // view.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START_PLAY:
                        startPlay();
                        break;
                    case MSG_STOP_PLAY:
                        stopPlay();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping pending messages means a scheduled stop, and with it the listener's finish
        // callback, is not delivered after detach; only a non-looping view is marked stopped here.
        mHandler.removeCallbacksAndMessages(null);
        if (!cyclePlay) {
            isPlaying = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        float scaleX = 1, scaleY = 1;
        // Example: a 100x50 movie in a 300x300 view gives scaleX 3 and scaleY 6. The larger
        // factor, 6, is used, so the frame covers the view from the top-left corner and its right
        // part lies past the edge.
        if (width > 0 && mMovieWidth > 0) {
            scaleX = width * 1.0f / mMovieWidth;
        }
        if (height > 0 && mMovieHeight > 0) {
            scaleY = height * 1.0f / mMovieHeight;
        }
        // 绘制以 FitTop 的方式绘制
        mScale = Math.max(scaleY, scaleX);
    }

    @Override
    public void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The first draw after a reset fixes the start, so elapsed time counts from the first
        // drawn frame, not from the call to start.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        if (mMovie != null) {
            if (mDuration == 0) {
                mDuration = 1000;
            }
            canvas.save();
            // 计算 gif 绘制的时间点
            canvas.scale(mScale, mScale);
            // Stays 0 if the computation throws, so the first frame is shown.
            int relTime = 0;
            try {
                if (cyclePlay) {
                    // Example: with duration 800 ms and 1900 ms elapsed, looping gives relTime
                    // 300. Without looping, any time at or past 800 pins the frame at 800.
                    relTime = (int) ((now - mMovieStart) % mDuration);
                } else {
                    if (now - mMovieStart >= mDuration) {
                        relTime = (int) mDuration;
                    } else {
                        relTime = (int) ((now - mMovieStart) % mDuration);
                    }
                }
            } catch (Exception e) {
                LOGGER.d("GifView", "parser-error", e);
            }
            mMovie.setTime(relTime);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
        }
        // Requesting the next frame from inside onDraw forms the animation loop; it ends when
        // stopPlay clears isPlaying or the view becomes hidden.
        if (isPlaying && mVisible) {
            invalidateView();
        }
    }

    public void setResourceId(int resId) {
        this.mResourceId = resId;
        // Decodes the new resource at once and, with autoStart, plays it.
        initMovie();
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isCyclePlay() {
        return cyclePlay;
    }

    public void start() {
        // A start while already playing is ignored.
        if (!isPlaying) {
            mHandler.sendEmptyMessage(MSG_START_PLAY);
        }
    }

    private void startPlay() {
        // Without a decoded movie of positive duration, play never begins and isPlaying stays
        // false.
        if (mMovie != null && mDuration > 0) {
            mMovieStart = 0;
            // Removing a pending stop first keeps an earlier play's delayed stop from cutting this
            // one short.
            mHandler.removeMessages(MSG_STOP_PLAY);
            if (!cyclePlay) {// 不循环播放才设定延时结束播放的操作
                mHandler.sendEmptyMessageDelayed(MSG_STOP_PLAY, mDuration);
            }
            isPlaying = true;
            invalidateView();
        }
    }

    public void stop() {
        // Posts even when idle, so the listener hears onPlayFinish on each call.
        mHandler.sendEmptyMessage(MSG_STOP_PLAY);
    }

    private void stopPlay() {
        this.isPlaying = false;
        // The redraw runs after mMovieStart is cleared below, so it restarts the clock and shows
        // the frame at time 0.
        invalidateView();
        mMovieStart = 0;
        if (mPlayListener != null) {
            mPlayListener.onPlayFinish();
        }
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        // On Jelly Bean and later, the redraw is timed to the next animation frame.
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each visibility callback overwrites mVisible with its own latest state; once visible
        // again, the invalidate restarts the draw loop.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    public void setPlayListener(PlayListener playListener) {
        this.mPlayListener = playListener;
    }

    public interface PlayListener {
        void onPlayFinish();
    }
}
