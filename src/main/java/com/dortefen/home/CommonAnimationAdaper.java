/*
 * Base adapter whose item views animate in when a subclass calls getAnimationView. The item is
 * hidden at once, then fades in, optionally sliding in from the left or right edge, after a delay
 * that grows with its position. One shared start timestamp measures every delay from the first
 * animated item, so items bound later wait less. setAnimationStartMillis clears that timestamp so
 * the next item starts a new sequence.
 */
package com.dortefen.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * 通用动画adaper
 */
public abstract class CommonAnimationAdaper extends BaseAdapter {
    public enum DirectType {
        DIRECT_LEFT, DIRECT_RIGHT, DIRECT_TOP
    };
	
    protected static long INITIALDELAYMILLIS = 100;
    protected static final long DEFAULTANIMATIONDELAYMILLIS = 100;

    /**
     * During animation, all the items should share same start delay milliss
     */
    private long mAnimationStartMillis = -1;

    public CommonAnimationAdaper() {
    }

    protected void getAnimationView(View view, ViewGroup parent, int position,DirectType type) {
        ObjectAnimator animDrag = null;
        // DIRECT_TOP, or any other value, gets no slide, only the fade.
        if (type == DirectType.DIRECT_LEFT) {
            animDrag = ObjectAnimator.ofFloat(view, "translationX",
                    0 - parent.getWidth(), 0);
        } else if (type == DirectType.DIRECT_RIGHT) {
            animDrag = ObjectAnimator.ofFloat(view, "translationX",
                    parent.getWidth(), 0);
        }
        // Sets alpha to 0 instantly so the item stays invisible during its start delay.
        hideView(view);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        ArrayList<Animator> animList = new ArrayList<Animator>();
        animList.add(anim2);
        if (animDrag != null) {
            animList.add(animDrag);
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animList);
        animSet.setStartDelay(calculateAnimationDelay(position));
        animSet.setDuration(500);
        // An overshoot tension of 1.2 lets the slide pass its resting position slightly before it
        // settles.
        animSet.setInterpolator(new OvershootInterpolator((float) 1.2));
        animSet.start();
    }

    private void hideView(View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim);
        animSet.setDuration(0);
        animSet.start();
    }

    /**
     * Calculates the delay that should be applied before the next animation
     * begins
     */
    private long calculateAnimationDelay(int order) {
        long delay;
        if (mAnimationStartMillis == -1) {
            mAnimationStartMillis = System.currentTimeMillis();
        }
        delay = getAnimationDelayMillis();

        // Position 3 gives 3*30 + 100 + 100 = 290 ms.
        delay = order * 30 + INITIALDELAYMILLIS + delay;

        // Subtracts the time elapsed since the first item: if 120 ms have passed, position 3 waits
        // 170 ms. Items whose time has passed start at once instead of getting a negative delay.
        delay = Math.max(0, delay - (System.currentTimeMillis() - mAnimationStartMillis));
        return delay;
    }

    /**
     * Resets the shared timestamp; the next calculateAnimationDelay call records a new one.
     */
    protected void setAnimationStartMillis() {
        mAnimationStartMillis = -1;
    }

    /**
     * Returns the amount of milliseconds to wait between animations.
     */
    private long getAnimationDelayMillis() {
        return DEFAULTANIMATIONDELAYMILLIS;
    }
}
