/*
 * Shows a Fresco drawee that the user can zoom between 1x and 3x and can pan while zoomed. One
 * matrix holds the whole zoom and pan. The scale detector and the double tap change it through
 * zoomBy, and drags translate it. After each change, limit() pulls the matrix back so the content
 * still covers the view, then asks for a redraw. onDraw applies the same matrix to the canvas, so
 * the drawee itself draws unchanged. onTouchEvent passes every event to both detectors and lets
 * the parent intercept only while the view is at 1x and no pinch is running.
 */
package com.dortefen.commons.picture.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco picture view that can be zoomed (pinch, double tap, between 1x and 3x) and moved while
 * zoomed; taps go to the listener set with {@link #setTapListener}.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /**
     * User zoom and pan in view coordinates; identity means 1x with no offset.
     */
    private final Matrix mTransform = new Matrix();
    /**
     * Scratch array for reading the matrix, reused on every scale query.
     */
    private final float[] mValues = new float[9];
    private GestureDetector.SimpleOnGestureListener mTapListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        // Set before init so that init's hasHierarchy check keeps this hierarchy instead of
        // building a default one.
        setHierarchy(hierarchy);
        init(context);
    }

    private void init(Context context) {
        if (!hasHierarchy()) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        }
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x there is nothing to pan, and drags during a pinch are left to the scale
                // detector.
                if (getScale() <= MIN_SCALE || mScaleDetector.isInProgress()) {
                    return false;
                }
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move the content with the finger.
                mTransform.postTranslate(-dx, -dy);
                limit();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A listener that returns true takes over the double tap, and the built-in zoom is
                // skipped.
                if (mTapListener != null && mTapListener.onDoubleTap(e)) {
                    return true;
                }
                if (getScale() > MIN_SCALE) {
                    // When zoomed in, the matrix goes back to identity, which is 1x with no offset
                    // and already covers the view, so limit() is not needed.
                    mTransform.reset();
                    invalidate();
                } else {
                    // From 1x a factor of 3 lands exactly on MAX_SCALE, around the tapped point.
                    zoomBy(MAX_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onLongPress(e);
                }
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    public float getScale() {
        // Only the x scale is read, because this matrix only ever gets uniform scales and
        // translations.
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the factor so the result stays in range. At 2.5x a pinch factor of 1.5 would give
        // 3.75, so the factor becomes 3 / 2.5 = 1.2 and the scale ends at exactly 3.
        float target = getScale() * factor;
        if (target < MIN_SCALE) {
            factor = MIN_SCALE / getScale();
        } else if (target > MAX_SCALE) {
            factor = MAX_SCALE / getScale();
        }
        mTransform.postScale(factor, factor, focusX, focusY);
        limit();
    }

    /**
     * Keeps the zoomed view covering its own bounds.
     */
    private void limit() {
        // Maps the view bounds through the matrix to find where the content's edges now lie. The
        // scale is at least 1, so the mapped rect is at least as large as the view and at most one
        // edge per axis can show a gap. For example, after a drag leaves left at 30, dx = -30 puts
        // the left edge back at 0.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        mTransform.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // Because invalidate sits here, every zoom and pan path gets a redraw.
        mTransform.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Keeps a parent, such as a pager, from taking drags while zoomed or pinching; at 1x
            // the parent may take them.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || mScaleDetector.isInProgress());
        }
        // the whole gesture stream is needed to follow pinches and drags
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saves the canvas so the zoom applies only to this view's content and is undone for
        // whatever draws afterwards.
        int save = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
