/*
 * Draws four small coloured dots in a row and bounces them vertically in a staggered wave, using
 * the nineoldandroids animation classes. The constructors add the dots from mColors.
 * startAnimation builds one AnimatorSet on first use and registers a listener that, while mStart
 * is true, restarts the set after an 800ms pause each time it ends. stopAnimation clears mStart,
 * ends the set and drops its listeners, which breaks that loop. setCircleColors recolours dots
 * already added, by child index.
 */
package com.dortefen.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.commons.animation.listviewanimations.BaseEasingMethod;
import com.dortefen.commons.animation.listviewanimations.Skill;

public class LoadingView extends LinearLayout {
    private View mFirstCircle;
    private View mSecondCircle;
    private View mThirdCircle;
    private View mFourthCircle;
    private AnimatorSet mAnimatorSet;
    private float mDensity;
    private boolean mStart = false;
    /**
     * Default dot colours; index i colours the i-th dot, so the array must keep four entries.
     */
    private String [] mColors = new String[]{"#ff6a22","#ff9822","#ae6e3b","#d35b4b"};

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 机器等待动画时的圆点颜色
     * @param colors 必须指定为有4个元素的字符串数组
     */
    public void setCircleColors(String[] colors) {
        // Rejects null or any length other than four; Color.parseColor throws on an entry it
        // cannot parse.
        if (colors == null || colors.length != 4) {
            throw new IllegalArgumentException("please input color array with four colors");
        }
        mColors = colors;
        // Recolours the first four children, assuming they are the dots added in initViews.
        for (int i=0; i<4 && i<getChildCount(); i++) {
            View view = getChildAt(i);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(Color.parseColor(mColors[i]));
            view.setBackgroundDrawable(shapeDrawable);
        }
    }

    private void initViews(Context context) {
        // Density is needed before the dots are created, since createAnimateView sizes them in
        // pixels from it.
        mDensity = context.getResources().getDisplayMetrics().density;

        mFirstCircle = createAnimateView(context, mColors[0]);
        mSecondCircle = createAnimateView(context, mColors[1]);
        mThirdCircle = createAnimateView(context, mColors[2]);
        mFourthCircle = createAnimateView(context, mColors[3]);

        addView(mFirstCircle);
        addView(mSecondCircle);
        addView(mThirdCircle);
        addView(mFourthCircle);
    }

    private View createAnimateView(Context context, String color) {
        View view = new View(context);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(Color.parseColor(color));
        view.setBackgroundDrawable(shapeDrawable);
        // Each dot is 7dp square with 3dp margins on both sides, so it takes 13dp of row width; at
        // density 2 that is 14px plus 6px each side.
        final LayoutParams layoutParams = new LayoutParams((int) (7 * mDensity), (int) (7 * mDensity));
        layoutParams.setMargins((int) (3 * mDensity), 0, (int) (3 * mDensity), 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void startAnimation() {
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();

            // Keyframe offsets are in raw pixels, not scaled by density; eight values over 1120ms
            // give seven segments of 160ms each.
            float [] animArray = new float[]{0,-10,20,-10,10,-5,5,0};
            BaseEasingMethod method = Skill.QuadEaseInOut.getMethod(1120);
            final ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(mFirstCircle, "translationY", animArray);
            firstAnimator.setDuration(1120);
            firstAnimator.setEvaluator(method);
            final ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(mSecondCircle, "translationY", animArray);
            secondAnimator.setDuration(1120);
            // Delays of 0, 80, 160 and 240ms stagger the dots into a wave, so one pass of the set
            // lasts 1360ms.
            secondAnimator.setStartDelay(80);
            secondAnimator.setEvaluator(method);
            final ObjectAnimator thirdAnimator = ObjectAnimator.ofFloat(mThirdCircle, "translationY", animArray);
            thirdAnimator.setDuration(1120);
            thirdAnimator.setStartDelay(160);
            thirdAnimator.setEvaluator(method);
            final ObjectAnimator fourthAnimator = ObjectAnimator.ofFloat(mFourthCircle, "translationY", animArray);
            fourthAnimator.setDuration(1120);
            fourthAnimator.setStartDelay(240);
            fourthAnimator.setEvaluator(method);

            mAnimatorSet.playTogether(firstAnimator,secondAnimator,thirdAnimator,fourthAnimator);
        }
        mStart = true;
        // Reset to 0 because the end listener sets an 800ms delay; without this a fresh start
        // after stopping would wait 800ms.
        mAnimatorSet.setStartDelay(0);
        mAnimatorSet.addListener(animatorListener);
        mAnimatorSet.start();
    }

    public void stopAnimation() {
        mStart = false;
        if (mAnimatorSet != null) {
            // mStart is cleared first so the end callback fired by end() does not restart the set.
            mAnimatorSet.end();
            mAnimatorSet.removeAllListeners();
        }
    }

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Loops the wave: each finished pass starts again after 800ms, about 2160ms per cycle,
            // until stopAnimation clears mStart.
            if(mStart) {
                mAnimatorSet.setStartDelay(800);
                mAnimatorSet.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
