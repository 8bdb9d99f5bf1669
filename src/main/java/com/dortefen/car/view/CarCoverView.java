/*
 * Hosts a video area that the user can drag, scale and rotate, surrounded by an outline and
 * control handles. The constructor inflates the layout, gives the two scale handles to the
 * CarScaleLayout and installs a listener on it. Through that listener, drag and pinch events
 * update margins and scale, and rotate() turns the area. Every change sets the edited flag.
 */
package com.dortefen.car.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.car.R;

public class CarCoverView extends RelativeLayout {

    /**
     * The current scale of the video area, starting at 1; each pinch multiplies it.
     */
    private float mFromRatio = 1.0f;
    /**
     * The total rotation in degrees; each rotate() call adds 10.
     */
    private float mFromDgree;

    private final CarScaleLayout mVideoLayout;
    private final View mLogo;
    private final View mBgLine;
    private final View mCancelView;
    private final View mRotateView;
    private final View mScaleLView;
    private final View mScaleRView;
    /**
     * Set by any drag, scale or rotation; nothing here resets it to false.
     */
    private boolean mIsEdited;
    /**
     * The video layout's own params object, changed in place and set again, so margins carry over
     * from one drag event to the next.
     */
    private ConstraintLayout.LayoutParams params;
    private int leftOffset;
    private int topOffset;
    /**
     * Drag totals without rounding, measured from the starting position; they are only ever added
     * to.
     */
    private float mLeftExact;
    private float mTopExact;
    private boolean mBgVisible;

    public CarCoverView(Context context) {
        this(context, null);
    }

    public CarCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.car_zhedang_view, this);
        mVideoLayout = findViewById(R.id.car_play_layout);
        mLogo = findViewById(R.id.logo);
        mBgLine = findViewById(R.id.bg_line);
        mCancelView = findViewById(R.id.cancel);
        mRotateView = findViewById(R.id.rotate);
        mScaleLView = findViewById(R.id.scale_l);
        mVideoLayout.setScaleLView(mScaleLView);
        mScaleRView = findViewById(R.id.scale_r);
        mVideoLayout.setScalRView(mScaleRView);

        initDrag();
    }

    private void initDrag() {
        // The cast requires the video layout's parent in the inflated layout to be a
        // ConstraintLayout; otherwise it throws ClassCastException.
        params = (ConstraintLayout.LayoutParams) mVideoLayout.getLayoutParams();
        mVideoLayout.setPositionChangedListener(new CarScaleLayout.PositionChangedListener() {
            @Override
            public void onScale(float scale, float toX, float toY, float distance) {

            }

            @Override
            public void scrolled(float offsetX, float offsetY, float rawX, float rawY) {
                // The float deltas are summed exactly and only the running total is rounded to int,
                // so small moves still add up.
                mLeftExact += offsetX;
                mTopExact += offsetY;
                leftOffset = Math.round(mLeftExact);
                topOffset = Math.round(mTopExact);
                Log.i("car_cover", "l: " + leftOffset + ", t: " + topOffset);
                // The sign picks the side. A total of -12.4 rounds to -12, which gives leftMargin
                // 0 and rightMargin 12, while +12 gives leftMargin 12 and rightMargin 0.
                if (leftOffset > 0) {
                    params.leftMargin = leftOffset;
                    params.rightMargin = 0;
                } else {
                    params.leftMargin = 0;
                    params.rightMargin = -leftOffset;
                }
                // The same split for the vertical axis: a positive total becomes the top margin, a
                // negative one the bottom margin.
                if (topOffset > 0) {
                    params.topMargin = topOffset;
                    params.bottomMargin = 0;
                } else {
                    params.topMargin = 0;
                    params.bottomMargin = -topOffset;
                }
                mVideoLayout.setLayoutParams(params);
                mIsEdited = true;
            }

            @Override
            public void onUp() {
                // When the finger lifts, the last computed margins are applied once more.
                mVideoLayout.setLayoutParams(params);
            }

            @Override
            public void onScale(float scale) {
                // scale is relative to the current ratio. From 1.5 with scale = 1.2, the target is 1.8.
                float toRatio = mFromRatio * scale;
                AnimatorSet animatorSet = new AnimatorSet();
                Log.i("@@@", "fromRatio: " + mFromRatio + ", toRatio: " + toRatio);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVideoLayout,
                        "scaleX", mFromRatio, toRatio);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVideoLayout,
                        "scaleY", mFromRatio, toRatio);
                // A 1 ms duration makes the scale change effectively immediate.
                animatorSet.setDuration(1);
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                // The target becomes the base for the next pinch, so consecutive pinches compound:
                // 1.0 × 1.5 × 1.2 = 1.8.
                mFromRatio = toRatio;
                mIsEdited = true;
            }

            @Override
            public void onRotate() {

            }
        });
    }

    public void rotate() {
        mFromDgree += 10;
        // With a single value, the animator runs from the view's current rotation to the running
        // total, so the third call reaches 30 degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mVideoLayout,
                "rotation", mFromDgree);
        animator.setDuration(1);
        animator.start();
        mIsEdited = true;
    }

    public boolean isIsEdited() {
        return mIsEdited;
    }

    /**
     * Shows or hides the outline, the cancel and rotate views and both scale handles together, and
     * records the requested state.
     */
    public void hideBg(boolean hide) {
        int visibility = hide ? GONE : VISIBLE;
        mBgLine.setVisibility(visibility);
        mCancelView.setVisibility(visibility);
        mRotateView.setVisibility(visibility);
        mScaleLView.setVisibility(visibility);
        mScaleRView.setVisibility(visibility);
        mBgVisible = hide;
    }

    /**
     * Multiplies the width and height in place, so 200×100 at 1.5 becomes 300×150; the compound
     * assignment truncates fractional results to int.
     */
    private void resetViewLayout(View v, float scale) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width *= scale;
        layoutParams.height *= scale;
    }

    /**
     * True while the handles are hidden; the callers toggle them with hideBg(!isBgVisible()).
     */
    public boolean isBgVisible() {
        return mBgVisible;
    }

}
