/*
 * Shows a Fresco image that is moved left by animated translationX between two offsets.
 * unSpreadFloatImage shifts it by only 40% of a 100dp offset and dims it to 0.6 alpha.
 * spreadFloatImage shifts it the full 100dp and restores full alpha; it is reached only through a
 * message that startAnimate(true) posts with a 3000ms delay. isSpreadFloatImage is the shared
 * state that makes each call do nothing when the view is already in the requested position.
 * changeOperationState separately starts or stops an animated image as the window gains or loses
 * focus.
 */
package com.dortefen.homepage.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Message;
import android.util.AttributeSet;

import com.facebook.drawee.interfaces.DraweeController;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.utils.ScreenUtils;

public class FloatOperationView extends WubaDraweeView{

    private static final int FLOAT_ANIMATE_TIME = 600;
    private static final int DELAYED_TIME = 3000;

    /**
     * Starts true, so the view counts as spread and startAnimate(true) schedules nothing until
     * unSpreadFloatImage has run once.
     */
    private boolean isSpreadFloatImage = true;

    private static final int MSG_SHOW_FLOAT = 100;

    /**
     * Runs spreadFloatImage on the handler's thread when the delayed show message arrives.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            // Treats the view as finished when it has no context or its hosting Activity is
            // finishing.
            return getContext() == null
                    || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_FLOAT) {
                spreadFloatImage();
            }
        }
    };

    public FloatOperationView(Context context) {
        super(context);
    }

    public FloatOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True means the window has focus. Returns early when no controller is set or the loaded image
     * exposes no Animatable, and calls start or stop only when the running state differs from the
     * wanted one.
     */
    public void changeOperationState(boolean isWindowFocusChanged) {
        DraweeController mDraweeController = getController();
        if (mDraweeController == null) return;
        //当layout页面是前台时运行GIF,否则停止播放GIF；节约cpu资源
        Animatable mAnimatable = mDraweeController.getAnimatable();
        if (mAnimatable == null) return;
        if (isWindowFocusChanged && !mAnimatable.isRunning()) {
            mAnimatable.start();
        } else if (!isWindowFocusChanged && mAnimatable.isRunning()) {
            mAnimatable.stop();
        }
    }

    /**
     * close float image
     */
    public void unSpreadFloatImage() {
        if (!isSpreadFloatImage) {
            return;
        }
        isSpreadFloatImage = false;
        // Only an end value is given, so the animation starts from the current translation; at
        // density 3, dip2px gives 300px and the target is -120px.
        ObjectAnimator layoutTranslationX = ObjectAnimator.ofFloat(this, "translationX", -ScreenUtils.dip2px(getContext(), 100) * 0.4f);
        ObjectAnimator layoutAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
        AnimatorSet mAnimator = new AnimatorSet();
        mAnimator.playTogether(layoutTranslationX, layoutAlpha);
        mAnimator.setDuration(FLOAT_ANIMATE_TIME);
        mAnimator.start();
    }

    /**
     * open float image
     */
    private void spreadFloatImage() {
        if (isSpreadFloatImage) return;
        isSpreadFloatImage = true;
        // Full offset: at density 3 the target is -300px, 180px further left than the collapsed
        // position.
        ObjectAnimator layoutTranslationX = ObjectAnimator.ofFloat(this, "translationX", -ScreenUtils.dip2px(getContext(), 100));
        ObjectAnimator layoutAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f);
        AnimatorSet mAnimator = new AnimatorSet();
        mAnimator.playTogether(layoutTranslationX, layoutAlpha);
        mAnimator.setDuration(FLOAT_ANIMATE_TIME);
        mAnimator.start();
    }

    /**
     * Moves to the full -100dp offset over 800ms without changing alpha or isSpreadFloatImage,
     * which already starts as spread.
     */
    public void firstShowImage() {
        ObjectAnimator imageTranslationX = ObjectAnimator.ofFloat(this, "translationX", -ScreenUtils.dip2px(getContext(), 100));
        imageTranslationX.setDuration(800);
        imageTranslationX.start();
    }

    public void startAnimate(boolean delay) {
        if (delay) {
            // Schedules the show only when collapsed and no show message is pending, so repeated
            // calls within the 3000ms window post a single message.
            if (!isSpreadFloatImage && !mHandler.hasMessages(MSG_SHOW_FLOAT)) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOAT, DELAYED_TIME);
            }
        } else {
            // Without delay the view collapses at once; repeated calls do nothing after the first.
            unSpreadFloatImage();
        }
    }
}
