/*
 * Measures the UI frame rate: doFrame re-posts itself each frame while running, counts frames over
 * windows of at least one second, then logs the rate and passes it to FPSFloatManager. start and
 * stop switch the loop on and off; the shared instance holds the window state between frames.
 */
package com.dortefen.utils.FPSTest;

import android.content.Context;
import android.util.Log;
import android.view.Choreographer;

/**
 * Test builds: counts the UI frames drawn each second (Choreographer), logs the rate and the
 * frames skipped and shows the rate in FPSFloatManager's window, while switched on.
 */
public class FrameMonitor implements Choreographer.FrameCallback {

    private static final String TAG = "FrameMonitor";
    private static FrameMonitor sInstance;

    private final Context mContext;
    private boolean mRunning;
    private long mWindowStartNanos;
    private int mFrames;

    private FrameMonitor(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FrameMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FrameMonitor(context);
        }
        return sInstance;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Zero marks that no window is open yet, so the first frame after start only opens one.
        mWindowStartNanos = 0;
        mFrames = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(this);
        FPSFloatManager.getInstance(mContext).closeWindow();
    }


    @Override
    public void doFrame(long frameTimeNanos) {
        // A callback queued before stop still arrives; returning here keeps it from counting or
        // re-posting.
        if (!mRunning) {
            return;
        }
        if (mWindowStartNanos == 0) {
            mWindowStartNanos = frameTimeNanos;
        } else {
            mFrames++;
            long elapsed = frameTimeNanos - mWindowStartNanos;
            if (elapsed >= 1_000_000_000L) {
                // E.g. 59 frames over 1,016,000,000 ns gives 58 fps and skipped 2.
                int fps = (int) (mFrames * 1_000_000_000L / elapsed);
                Log.d(TAG, "fps=" + fps + ", skipped=" + Math.max(0, 60 - fps));
                FPSFloatManager.getInstance(mContext).showFPSValue(mContext, String.valueOf(fps));
                mWindowStartNanos = frameTimeNanos;
                mFrames = 0;
            }
        }
        // Choreographer callbacks fire once, so each frame must queue the next.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
