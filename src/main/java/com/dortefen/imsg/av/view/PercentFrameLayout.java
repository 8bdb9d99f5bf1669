/*
 * Lays out each visible child inside one rectangle given in percent of this layout. onMeasure caps
 * the children at the rectangle's size, onLayout centers them in it, and setPosition stores new
 * percentages and asks for a new layout. When draggable, onInterceptTouchEvent takes move gestures
 * away from the children. onTouchEvent then turns finger movement into percent steps, fed back
 * through setPosition and clamped so the rectangle stays inside.
 */
package com.dortefen.imsg.av.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a video view in a rectangle given in percent of its own size (x, y, width, height), e.g.
 * the small local picture in a corner over the full remote one. When draggable, the user can move
 * that rectangle with a finger, kept inside the layout.
 */
public class PercentFrameLayout extends ViewGroup {
    /**
     * Until setPosition is called, the rectangle is the whole layout.
     */
    private float xPercent = 0;
    private float yPercent = 0;
    private float widthPercent = 100;
    private float heightPercent = 100;
    private boolean draggable;
    /**
     * Last finger position in this view's pixels, set on press and after each applied move; the
     * next move is measured from it.
     */
    private float lastX;
    private float lastY;

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(float xPercent, float yPercent, float widthPercent, float heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        requestLayout();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * This is not a scrolling container, so child pressed states show at once.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        final int height = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Children may be at most the rectangle's size, e.g. 250 px wide for a 1000 px layout with
        // widthPercent 25.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * widthPercent / 100), MeasureSpec.AT_MOST);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * heightPercent / 100), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        // Example: a 1000 x 2000 layout at position (70, 5, 25, 25) gives a 250 x 500 rectangle
        // starting 700 px right and 100 px down.
        final int subWidth = (int) (width * widthPercent / 100);
        final int subHeight = (int) (height * heightPercent / 100);
        final int subLeft = left + (int) (width * xPercent / 100);
        final int subTop = top + (int) (height * yPercent / 100);
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                // Centered in the rectangle (the renderer keeps the video's aspect ratio).
                final int childLeft = subLeft + (subWidth - childWidth) / 2;
                final int childTop = subTop + (subHeight - childHeight) / 2;
                // child.layout takes coordinates relative to this view, so left and top are taken
                // off again; a 250 x 140 child in the example above sits 180 px below the
                // rectangle's top.
                child.layout(childLeft - left, childTop - top, childLeft - left + childWidth, childTop - top + childHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While draggable, every move is taken from the children so the drag reaches onTouchEvent,
        // even when the press started on a child.
        if (draggable && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        // The press itself still goes to the children, so its point is recorded here; otherwise
        // the first intercepted move would be measured from an old position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero size would make the percent step below infinite or NaN.
        if (!draggable || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pixel movement as a percent of this layout: 50 px on a 1000 px width is 5
                // percent.
                float dx = (event.getX() - lastX) * 100 / getWidth();
                float dy = (event.getY() - lastY) * 100 / getHeight();
                if (dx != 0 || dy != 0) {
                    // Clamped to 0 .. 100 minus the size: with widthPercent 25, xPercent stays
                    // within 0..75, so the rectangle never leaves the layout.
                    setPosition(Math.max(0, Math.min(100 - widthPercent, xPercent + dx)),
                            Math.max(0, Math.min(100 - heightPercent, yPercent + dy)),
                            widthPercent, heightPercent);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
