/*
 * Plays a two-step pulse on an image view: the image grows to 1.5 times its size about its centre
 * in 120 ms, can swap to another drawable between the steps, then shrinks back to normal size in
 * 80 ms. The end listener of each step starts the next step, and the end of the second step calls
 * the caller's OnAnimationEventListener. That listener is kept in a field, so a new call replaces
 * the listener of any pulse still running.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AnimateImageView extends AppCompatImageView {

    public AnimateImageView(Context context) {
        super(context);
    }

    public AnimateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callback fired when the shrink step ends; with no interruption that is 120 + 80 = 200 ms
     * after the start.
     */
    public interface OnAnimationEventListener {
        void onFinish();
    }

    private OnAnimationEventListener mOnAnimationEventListener;

    /**
     * A scaledImgResId above zero is set as the image between the two steps; zero or a negative
     * value keeps the current image. Both ScaleAnimation objects are built fresh on each call.
     */
    public void startAnimation(final int scaledImgResId, OnAnimationEventListener listener) {
        mOnAnimationEventListener = listener;
        final ScaleAnimation scaleAnimation1 =
                new ScaleAnimation(1f, 1.5f, 1f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                        , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(120);
        final ScaleAnimation scaleAnimation2 =
                new ScaleAnimation(1.5f, 1f, 1.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                        , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(80);
        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap happens after the grow step and before the shrink step starts.
                if (scaledImgResId > 0) {
                    setImageResource(scaledImgResId);
                }
                startAnimation(scaleAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mOnAnimationEventListener != null) {
                    mOnAnimationEventListener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(scaleAnimation1);
    }

    /**
     * Pulses without changing the image, because -1 fails the resource id test in the grow step's
     * end handler.
     */
    public void startAnimation(OnAnimationEventListener listener) {
        startAnimation(-1, listener);
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }
}
