/*
 * Fills a rounded rectangle in one colour over the drawable's bounds. The corner radius is half
 * the bounds' height, so the short ends become half circles. onBoundsChange copies the bounds into
 * the RectF that draw reads, so the shape follows every bounds change.
 */
package com.dortefen.subscribe.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A pill-shaped background of one colour: a rectangle whose ends are half circles.
 */
public class RoundedDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundedDrawable(int color) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // For bounds 100 wide and 40 high the radius is 20, so each end is a half circle 40 across
        // joined by a straight band 60 long.
        float radius = mRect.height() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        // Redraws at once so the new alpha shows without waiting for an outside invalidate.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
