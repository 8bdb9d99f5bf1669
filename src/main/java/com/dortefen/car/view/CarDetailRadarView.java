package com.dortefen.car.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The pulse over the car's place on the detail page's map: rings grow from the centre and fade
 * out, over and over, once {@link #start()} is called.
 */
public class CarDetailRadarView extends View {

    private static final int RINGS = 3;
    private static final long PERIOD = 2000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public CarDetailRadarView(Context context) {
        this(context, null);
    }

    public CarDetailRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF552E);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PERIOD);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            float f = (mPhase + (float) i / RINGS) % 1f;
            mPaint.setAlpha((int) (90 * (1f - f)));
            canvas.drawCircle(cx, cy, max * f, mPaint);
        }
    }
}
