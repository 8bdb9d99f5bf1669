/*
 * Debug overlay showing React Native's UI and JS frame rates in the top end corner of its frame.
 * Attaching to a window resets and starts an FpsDebugFrameCallback and schedules mMonitor every
 * 500 ms. Each tick prints both rates, passes the JS rate to the listener, then resets the
 * callback, so each reading covers only the last interval. Detaching stops the callback, clears
 * mRunning and removes the pending tick.
 */
package com.dortefen.debug;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;

import java.util.Locale;

/**
 * 调试用的 FPS 浮层：每 500ms 统计一次 UI 与 JS 帧率并显示，JS 帧率同时交给监听方记录
 */
public class WubaFpsView extends FrameLayout {
    private static final int UPDATE_INTERVAL_MS = 500;

    public interface OnUpdateListener {
        void update(double fps);
    }

    private final TextView mTextView;
    private final FpsDebugFrameCallback mFrameCallback;
    /**
     * Optional and replaceable at any time; called from mMonitor, which View.postDelayed runs on
     * the UI thread.
     */
    private OnUpdateListener mListener;
    /**
     * Set on attach and cleared on detach; mMonitor checks it so it stops rescheduling itself
     * after detaching.
     */
    private boolean mRunning;

    private final Runnable mMonitor = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            double fps = mFrameCallback.getFPS();
            double jsFps = mFrameCallback.getJSFPS();
            // Locale.US keeps a dot as the decimal separator, e.g. "UI: 59.8 fps".
            mTextView.setText(String.format(Locale.US, "UI: %.1f fps\nJS: %.1f fps", fps, jsFps));
            if (mListener != null) {
                mListener.update(jsFps);
            }
            // Resetting after each read makes the next reading cover only the following 500 ms.
            mFrameCallback.reset();
            // Self-rescheduling loop; it ends when mRunning is false or onDetachedFromWindow
            // removes the callback.
            postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public WubaFpsView(ReactContext reactContext) {
        super(reactContext);
        mTextView = new TextView(reactContext);
        mTextView.setTextColor(Color.WHITE);
        // Alpha 0x99 gives a partly transparent black, so the white text stays readable over any
        // content.
        mTextView.setBackgroundColor(0x99000000);
        mTextView.setPadding(12, 8, 12, 8);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        mFrameCallback = new FpsDebugFrameCallback(reactContext);
    }

    public void setListener(OnUpdateListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset before start so the first reading holds no frames from before this attach.
        mFrameCallback.reset();
        mFrameCallback.start();
        mRunning = true;
        postDelayed(mMonitor, UPDATE_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFrameCallback.stop();
        mRunning = false;
        // Drops the pending tick so no runnable stays queued on a detached view.
        removeCallbacks(mMonitor);
    }
}
