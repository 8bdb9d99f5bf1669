package com.dortefen.homepage.feed.guide;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows the feed guide prompt ("more below") on the home page after the user has left it idle
 * for a while; any touch (HomeActivity.dispatchTouchEvent) stops the pending prompt.
 */
public class FeedGuidePromptCtrl {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FeedGuidePromptAnimView mPromptView;
    private Runnable mTask;

    public FeedGuidePromptCtrl(FeedGuidePromptAnimView promptView) {
        mPromptView = promptView;
    }

    /** Plays the prompt with the text after the delay, unless stopped before. */
    public void startTask(final String text, long delayMillis) {
        stopTask();
        mTask = new Runnable() {
            @Override
            public void run() {
                mTask = null;
                mPromptView.startWithAnim(text);
            }
        };
        mHandler.postDelayed(mTask, delayMillis);
    }

    public void stopTask() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
    }
}
