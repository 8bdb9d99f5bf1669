/*
 * A TextView that draws its text rotated about the centre of its padded content area, either
 * snapping to an angle with setDegree or turning toward one at a fixed rate with
 * setDegreeAnimation. No timer drives the animation: setDegreeAnimation records the start angle,
 * target, direction and end time, and each onDraw works out the current angle from elapsed
 * animation time, then calls invalidate again until the end time has passed.
 */
package com.dortefen.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;

public class RotateTextView extends TextView {

    /**
     * Rotation rate in degrees per second, so a 90 degree turn lasts 90 * 1000 / 180 = 500 ms.
     */
    private static final int ANIMATION_SPEED = 180;
    private int mCurrentDegree = 0;
    private int mStartDegree = 0;
    private int mTargetDegree = 0;
    private boolean mClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDegreeAnimation(int degree) {
        // Brings the angle into range so it can be compared with mTargetDegree, e.g. -90 gives -90
        // % 360 + 360 = 270.
        degree = degree >= 0 ? (degree % 360) : (degree % 360 + 360);
        if (degree == mTargetDegree) {
            return;
        }
        mTargetDegree = degree;
        mStartDegree = mCurrentDegree;
        mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
        // The difference is wrapped into -179..180 so the shorter way round is taken, e.g. from 0
        // to 270: diff 270 becomes -90, so mClockwise is false and the angle decreases.
        int diff = mTargetDegree - mCurrentDegree;
        diff = diff < 0 ? diff + 360 : diff;
        diff = diff > 180 ? diff - 360 : diff;
        mClockwise = diff >= 0;
        mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000 / ANIMATION_SPEED;
        LOGGER.d("ly", "mStartDegree=" + mStartDegree + "; mTargetDegree=" + mTargetDegree + "; deltaTime="
                + (mAnimationEndTime - mAnimationStartTime));
        invalidate();
    }

    public void setDegree(int degree) {
        this.mCurrentDegree = degree;
        mTargetDegree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The angle only advances while a draw happens, which is why the branch below calls
        // invalidate again.
        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int deltaTime = (int) (time - mAnimationStartTime);
                // Example: start 0, decreasing, 250 ms elapsed gives 0 + (-250) * 180 / 1000 =
                // -45, which is normalised below to 315.
                int degree = mStartDegree + (mClockwise ? deltaTime : -deltaTime) * ANIMATION_SPEED / 1000;
                mCurrentDegree = degree >= 0 ? (degree % 360) : (degree % 360 + 360);
                invalidate();
            } else {

                // Once the end time has passed, the angle is set exactly to the target so the
                // integer step cannot leave it short.
                mCurrentDegree = mTargetDegree;
            }
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.translate(left + width / 2, top + height / 2);
        // Canvas.rotate turns clockwise for positive degrees, so the negation makes a growing
        // angle turn the text counterclockwise on screen.
        canvas.rotate(-mCurrentDegree);
        canvas.translate(-(left + width / 2), -(top + height / 2));
        super.onDraw(canvas);
        // Returns to the save count taken before the transform, so later drawing is not rotated.
        canvas.restoreToCount(saveCount);
    }
}
