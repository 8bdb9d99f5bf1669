/*
 * Wraps a view and a ValueAnimator into a spinner that implements ILoadingAnimation.
 * Builder.create either takes a custom view as it is, or makes a centred dark-gray TextView with
 * an ArcDrawable as its top compound drawable (left one for type 1). startAnimation runs a
 * one-second linear 0-to-360 animator that repeats without end, and each frame turns the arc when
 * there is one, otherwise the whole view. stopAnimation cancels and drops the animator, so the
 * next start builds a fresh one.
 */
package com.dortefen.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.dortefen.utils.ScreenUtils;

/**
 * Drives a turning circle: either beside a text (type 0 above it, type 1 left of it) or, with a
 * custom view, the view itself turns.
 */
public class SimpleRotateCircle implements ILoadingAnimation {

    private final View mView;
    /**
     * Null when a custom view was given; this decides what turns on each frame.
     */
    private final ArcDrawable mArc;
    /**
     * Non-null only between startAnimation and stopAnimation.
     */
    private ValueAnimator mAnimator;

    private SimpleRotateCircle(View view, ArcDrawable arc) {
        mView = view;
        mArc = arc;
    }

    public View view() {
        return mView;
    }

    public void setText(String text) {
        // The built-in view is a TextView; a custom view that is not one ignores the text.
        if (mView instanceof TextView) {
            ((TextView) mView).setText(text);
        }
    }

    @Override
    public void startAnimation() {
        // A second start while running would stack another animator driving the same rotation, so
        // it returns early.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs from 0 to 360 over one second, so the arc turns one full circle per second.
                float degrees = (Float) animation.getAnimatedValue();
                if (mArc != null) {
                    mArc.setRotation(degrees);
                } else {
                    mView.setRotation(degrees);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public static class Builder {
        private int type;
        private View customView;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public SimpleRotateCircle create(Context context) {
            if (customView != null) {
                // No ArcDrawable here, so the update listener rotates the custom view itself.
                return new SimpleRotateCircle(customView, null);
            }
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.DKGRAY);
            // The arc is a 24 dp square with a 2 dp stroke, placed 8 dp from the text.
            int size = ScreenUtils.dip2px(context, 24);
            ArcDrawable arc = new ArcDrawable(ScreenUtils.dip2px(context, 2));
            // setCompoundDrawables draws the drawable at the bounds it already has, so they must
            // be set before that call.
            arc.setBounds(0, 0, size, size);
            textView.setCompoundDrawablePadding(ScreenUtils.dip2px(context, 8));
            // Any type other than 1, including the default 0, puts the arc above the text.
            if (type == 1) {
                textView.setCompoundDrawables(arc, null, null, null);
            } else {
                textView.setCompoundDrawables(null, arc, null, null);
            }
            return new SimpleRotateCircle(textView, arc);
        }
    }

    /** Three quarters of a circle, drawn turned by the current angle. */
    private static class ArcDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private float rotation;

        ArcDrawable(float stroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.parseColor("#FF552E"));
        }

        /**
         * Called by the animator on each frame; invalidateSelf asks the TextView holding the
         * drawable to redraw.
         */
        void setRotation(float degrees) {
            rotation = degrees;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // Insetting by half the stroke keeps the whole stroke inside the bounds; a 4 px stroke
            // is inset 2 px on each side.
            float half = paint.getStrokeWidth() / 2;
            rect.set(getBounds());
            rect.inset(half, half);
            // The 270-degree sweep starts at the current angle, so changing only the start angle
            // makes the gap travel round the ring.
            canvas.drawArc(rect, rotation, 270, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
