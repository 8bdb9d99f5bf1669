/*
 * Lets the user frame a square part of a picture. onSizeChanged places the frame, and fitToFrame
 * sets mMatrix so the picture just covers it. Drag and pinch then change mMatrix through move and
 * zoom, and each is followed by keepFrameCovered so no frame edge lies outside the picture. onDraw
 * paints the picture through mMatrix with a shade outside the frame. clip maps the frame back
 * through the inverse matrix to cut the same area out of the picture's pixels.
 */
package com.dortefen.hybrid.publish.singlepic.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crops a square out of a picture: the square frame stays in the middle, the picture under it
 * is moved with one finger and zoomed with two, and always covers the frame.
 * {@link #clip()} gives the part of the picture inside the frame.
 */
public class CropLayout extends View {

    /**
     * The upper zoom limit is relative to the cover scale from minScale, not to the picture's own
     * size.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private Bitmap mBitmap;
    /**
     * Maps picture pixels to view coordinates. Only uniform scaling and translation are ever
     * applied to it, so its x scale is the current zoom.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final int mHorizontalPadding;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    /**
     * The pointer count seen at the last event. When fingers are added or lifted, the reference
     * point is reset so the centroid's jump is not taken as a drag.
     */
    private int mLastPointerCount;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mShadePaint.setColor(Color.parseColor("#99000000"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Shows the picture so that it just covers the frame, centred on it.
     */
    public void setCropImage(Bitmap bitmap) {
        mBitmap = bitmap;
        fitToFrame();
        invalidate();
    }

    /**
     * The part of the picture inside the frame, at the picture's own resolution (null without a
     * picture).
     */
    public Bitmap clip() {
        if (mBitmap == null || mBitmap.isRecycled() || mFrame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        RectF source = new RectF(mFrame);
        // Turns the frame from view coordinates into picture pixels. With scale 0.5 and offset
        // (-100, 50), the frame (20,300)-(1060,1340) maps to (240,500)-(2320,2580).
        inverse.mapRect(source);
        // Rounding and float error can reach just past the picture's edges, so the bounds are
        // clamped to the bitmap. A region that ends up empty returns null.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(source.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is the smaller of the padded width and the full height. For 1080x1920 with 55
        // px padding, the side is 970 and the frame starts at (55,475).
        float side = Math.min(w - 2 * mHorizontalPadding, h);
        if (side <= 0) {
            mFrame.setEmpty();
        } else {
            float left = (w - side) / 2f;
            float top = (h - side) / 2f;
            mFrame.set(left, top, left + side, top + side);
        }
        // Refits on every resize, which discards any zoom or pan. It also gives a picture that was
        // set before layout its matrix once the frame is known.
        fitToFrame();
    }

    private float minScale() {
        // Taking the larger ratio makes both sides cover the frame. A 4000x3000 picture in a 970
        // frame gives max(0.2425, 0.3233) = 0.3233: the height just fills the frame and the width
        // overhangs.
        return Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
    }

    private void fitToFrame() {
        // Reset comes first, so with no picture or no frame the matrix is the identity.
        mMatrix.reset();
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        float scale = minScale();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2f,
                mFrame.centerY() - mBitmap.getHeight() * scale / 2f);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // This holds only because mMatrix is never skewed or rotated.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        float scale = currentScale();
        float min = minScale();
        // Clamps the target to between min and 4 x min. For example, with current 0.5, min 0.3 and
        // factor 3, the target is min(1.2, 1.5) = 1.2, so the applied factor is 2.4.
        float target = Math.max(min, Math.min(min * MAX_SCALE_FACTOR, scale * factor));
        float applied = target / scale;
        mMatrix.postScale(applied, applied, focusX, focusY);
        // Zooming out about a focus near an edge can pull the picture off the frame. This shifts
        // it back.
        keepFrameCovered();
        invalidate();
    }

    private void move(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        keepFrameCovered();
        invalidate();
    }

    /** Moves the picture back so that no part of the frame lies outside it. */
    private void keepFrameCovered() {
        // One correction per axis is enough: the scale never goes below minScale, so the shown
        // picture is at least as large as the frame and cannot fall short on both sides at once.
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        if (shown.left > mFrame.left) {
            dx = mFrame.left - shown.left;
        } else if (shown.right < mFrame.right) {
            dx = mFrame.right - shown.right;
        }
        if (shown.top > mFrame.top) {
            dy = mFrame.top - shown.top;
        } else if (shown.bottom < mFrame.bottom) {
            dy = mFrame.bottom - shown.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are not consumed.
        if (mBitmap == null) {
            return false;
        }
        // Every event is passed to the detector so it can track pinches. Dragging is skipped while
        // a pinch is in progress.
        mScaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        // Uses the centroid of all pointers. Fingers at (100,200) and (300,400) give (200,300).
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When the finger count changes, the centroid jumps. The reference point is moved to the
        // new centroid, so the jump is not applied as a drag.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    move(x - mLastX, y - mLastY);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the next gesture start from its own first point.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        Path shade = new Path();
        // With EVEN_ODD filling, the frame inside the full-view rectangle becomes a hole, so only
        // the area outside the frame is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(shade, mShadePaint);
        canvas.drawRect(mFrame, mBorderPaint);
    }
}
