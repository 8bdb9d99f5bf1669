/*
 * Clips everything the layout draws, background and children, to a rounded rectangle. The radius
 * comes from a dimension resource, and the path is rebuilt from the view size on each size change.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout drawn inside rounded corners: its background and children are clipped to a
 * rounded rectangle (the car category page's operation cards).
 */
public class RoundRelativeLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = context.getResources().getDimension(com.dortefen.car.R.dimen.car_round_layout_radius);
        // A layout normally skips its own draw; enabling it makes the framework call the
        // overridden draw, so the clip applies.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mRect.set(0, 0, w, h);
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore confine the clip to this view's drawing, so later drawing on the same
        // canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
