/*
 * Draws one filled circle at the view's centre whose radius grows with the level given to
 * setScale.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording level: a ring whose size follows the sound level (scale 0..1).
 */
public class VoiceView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScale;

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x66FF552E);
    }

    public void setScale(float scale) {
        // Values outside 0..1 are clamped, e.g. 1.7 becomes 1.
        mScale = Math.max(0f, Math.min(1f, scale));
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // The radius runs from half to all of half the shorter side; a 200x100 view at scale 0.5
        // gives 50 * 0.75 = 37.5.
        float radius = max * (0.5f + 0.5f * mScale);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
