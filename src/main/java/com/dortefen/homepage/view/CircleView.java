/*
 * Draws a filled, anti-aliased circle of a chosen colour and radius in the middle of the view.
 * Both setters invalidate the view so it redraws, and a radius of zero or less draws nothing.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {

    /**
     * Defaults to red in every constructor.
     */
    private int mColor;
    private int mRadius;

    public CircleView(Context context) {
        super(context);
        mColor = Color.RED;
        mRadius = 0;
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mColor = Color.RED;
        mRadius = 0;
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColor = Color.RED;
        mRadius = 0;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is in pixels, as drawCircle takes it. With the default of 0 only the
        // background shows, and a new Paint is built on each draw.
        if (mRadius > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(mColor);
            paint.setStyle(Paint.Style.FILL);
            // The centre comes from the laid-out size of the view, so any layout size works.
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, mRadius, paint);
        }
        super.onDraw(canvas);
    }
}
