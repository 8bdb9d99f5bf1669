package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that turns with the device orientation (camera controls); the turn can be animated.
 */
public class RotateImageView extends ImageView {

    private static final int ANIMATION_MS = 300;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns at once to the angle (degrees clockwise). */
    public void setDegree(int degree) {
        animate().cancel();
        setRotation(normalize(degree));
    }

    /** Turns to the angle the short way round. */
    public void setDegreeAnimation(int degree) {
        float target = shortest(getRotation(), normalize(degree));
        animate().rotation(target).setDuration(ANIMATION_MS).start();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        android.graphics.drawable.Drawable d = getDrawable();
        int w = d == null ? 0 : Math.min(d.getIntrinsicWidth(), getWidth());
        int h = d == null ? 0 : Math.min(d.getIntrinsicHeight(), getHeight());
        onDrawOther(canvas, getWidth() / 2, getHeight() / 2, w, h);
    }

    /**
     * Draws over the image; (activeW, activeH) is the image centre, w and h its size.
     */
    protected void onDrawOther(android.graphics.Canvas canvas, int activeW, int activeH, int w, int h) {
    }

    static int normalize(int degree) {
        return ((degree % 360) + 360) % 360;
    }

    static float shortest(float from, int to) {
        float diff = ((to - from) % 360 + 540) % 360 - 180;
        return from + diff;
    }
}
