package com.dortefen.utils.FPSTest;

import android.content.Context;
import android.util.Log;
import android.view.Choreographer;

/**
 * Test builds: counts the UI frames drawn each second (Choreographer) and logs the rate and the
 * frames skipped, while switched on.
 */
public class FrameMonitor implements Choreographer.FrameCallback {

    private static final String TAG = "FrameMonitor";
    private static FrameMonitor sInstance;

    private boolean mRunning;
    private long mWindowStartNanos;
    private int mFrames;

    private FrameMonitor() {
    }

    public static synchronized FrameMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FrameMonitor();
        }
        return sInstance;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mWindowStartNanos = 0;
        mFrames = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }


    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        if (mWindowStartNanos == 0) {
            mWindowStartNanos = frameTimeNanos;
        } else {
            mFrames++;
            long elapsed = frameTimeNanos - mWindowStartNanos;
            if (elapsed >= 1_000_000_000L) {
                int fps = (int) (mFrames * 1_000_000_000L / elapsed);
                Log.d(TAG, "fps=" + fps + ", skipped=" + Math.max(0, 60 - fps));
                mWindowStartNanos = frameTimeNanos;
                mFrames = 0;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
