/*
 * Static helpers that build android.view.animation effects for a given view. The effects are a
 * half-turn rotation and its reverse, a slide, an endless pulsing scale, a fade-out, and a
 * combined slide-and-shrink that reports when it ends. All of these are started on the view at
 * once, except the fade-in from imageAnimation, which is returned for the caller to start.
 * stopScale only clears whatever animation is running.
 */
package com.dortefen.home;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 官方Animation 动画帮助类
 */
public class AnimationUtils {

    /**
     * Clears any running animation first, so the turn always starts from 0 degrees. The pivot at
     * 0.5 of the view's own size turns it about its centre, and fill-after keeps it at 180 degrees
     * until rotateRever or a clear.
     */
    public static void rotate(View view) {
        view.clearAnimation();
        RotateAnimation animation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(700);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Mirrors rotate: it goes from 180 back to 0 about the centre in 500 ms, which is quicker than
     * the 700 ms forward turn, and stays at 0 afterwards.
     */
    public static void rotateRever(View view) {

        view.clearAnimation();
        RotateAnimation animation = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void trans(View view) {
        // The offsets are fractions of the parent's size, relative to the view's own position.
        // With a 400x800 parent, the view moves from (+200, +400) to (0, +800) in 200 ms.
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1);
        transAnim.setDuration(200);
        transAnim.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
        view.startAnimation(transAnim);
    }

    public static void scale(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(200);
        // Infinite repeat with REVERSE makes the view pulse from 1x to 1.5x and back, every 400
        // ms. This keeps going until stopScale clears it.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);

        view.startAnimation(scaleAnimation);
    }

    public static void stopScale(View view) {
        view.clearAnimation();
    }

    public static void alpha(final View view)
    {
        // Without fill-after, the view is drawn fully opaque again once the 300 ms fade ends. The
        // end callback then sets only its background colour to transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    public static void animationSet(View view, final OnAnimationEnd lister) {
        // Passing true makes both child animations share the set's interpolator. The 700 ms
        // duration set below applies to both the slide (0.2 of parent width, a full parent height
        // down) and the shrink to zero around that same point.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1);
        set.addAnimation(transAnim);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.2f,
                ScaleAnimation.RELATIVE_TO_PARENT, 1);
        set.addAnimation(scaleAnimation);
        set.setDuration(700);
        set.start();
        // The listener calls lister with no null check, so callers must pass one.
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lister.onFinishAnimation();
            }
        });
        view.startAnimation(set);
    }

    public interface OnAnimationEnd {
        void onFinishAnimation();
    }

    /**
     * 淡入效果
     */
    public static AlphaAnimation imageAnimation() {
        // Returned unstarted. The accelerate interpolator makes the 300 ms fade-in start slowly
        // and finish quickly.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        alpha.setInterpolator(new AccelerateInterpolator());
        return alpha;
    }

}
