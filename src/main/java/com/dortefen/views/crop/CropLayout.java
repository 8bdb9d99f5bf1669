/*
 * Stacks a matrix-scaled ImageView under a FrameView overlay, both driven by one Matrix and one
 * frame rectangle. onSizeChanged places a centred square frame at 80% of the shorter side, and
 * fitToFrame sets the smallest scale that covers it and centres the picture. Drags translate the
 * matrix, pinches scale it between that minimum and four times it, and every change goes through
 * applyMatrix, which pushes the picture back so no edge shows inside the frame. clip renders the
 * frame area back at the picture's own resolution.
 */
package com.dortefen.views.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture to crop under a square frame: the picture covers the frame at least, moves with a
 * finger and zooms with two; outside the frame it is dimmed. {@link #clip()} gives the part inside
 * the frame. {@link #resetSubViews()} drops the picture before the next one is set.
 */
public class CropLayout extends FrameLayout {
    /**
     * Upper zoom limit, taken relative to mMinScale rather than as an absolute scale.
     */
    private static final float MAX_SCALE = 4f;

    private final ImageView mImageView;
    private final FrameView mFrameView;
    /**
     * Maps bitmap pixels to view pixels; scaling is uniform and there is no rotation, so MSCALE_X
     * alone gives the zoom.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    /**
     * The scale at which the picture just covers the frame; recomputed for each new picture or
     * size.
     */
    private float mMinScale = 1f;
    /**
     * Last pointer position, used to turn each move into a delta.
     */
    private float mLastX, mLastY;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFrameView = new FrameView(context);
        addView(mFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // The target is clamped between covering and four times that; with mMinScale 0.5,
                // current 1.8 and factor 1.25, 2.25 is capped at 2.0, so the matrix scales by 2.0
                // / 1.8.
                float target = Math.max(mMinScale, Math.min(MAX_SCALE * mMinScale, current * factor));
                // Scaling around the focus keeps the point under the fingers in place.
                mMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setCropImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        // If the view has no size yet the frame is empty, and fitting waits for onSizeChanged.
        fitToFrame();
    }

    public void resetSubViews() {
        mBitmap = null;
        mImageView.setImageDrawable(null);
        mMatrix.reset();
        mImageView.setImageMatrix(mMatrix);
    }

    /** The picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap clip() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return null;
        }
        float scale = currentScale();
        // The side in picture pixels is the frame width divided by the zoom, e.g. a 640 px frame
        // at scale 0.5 gives a 1280 px square.
        int size = Math.max(1, Math.round(mFrame.width() / scale));
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix(mMatrix);
        // Moves the frame's corner to the origin, then scales by 1/scale so view pixels turn back
        // into picture pixels.
        matrix.postTranslate(-mFrame.left, -mFrame.top);
        matrix.postScale(1f / scale, 1f / scale);
        canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 1000x1600 view gets an 800 px square from (100,400) to (900,1200).
        float side = Math.min(w, h) * 0.8f;
        mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        fitToFrame();
    }

    private void fitToFrame() {
        if (mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the frame; a 400x200 picture under an 800 px
        // frame gets max(2, 4) = 4 and is shown 1600x800.
        mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        // Centres the scaled picture on the frame's centre.
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2f,
                mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2f);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the frame covered by the picture, then shows the matrix. */
    private void applyMatrix() {
        if (mBitmap != null) {
            RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(image);
            float dx = 0, dy = 0;
            // The zoom never drops below mMinScale, so the picture is at least frame-sized and
            // only one side per axis can leave a gap; a gap on the left is closed by moving left,
            // one on the right by moving right.
            if (image.left > mFrame.left) {
                dx = mFrame.left - image.left;
            } else if (image.right < mFrame.right) {
                dx = mFrame.right - image.right;
            }
            if (image.top > mFrame.top) {
                dy = mFrame.top - image.top;
            } else if (image.bottom < mFrame.bottom) {
                dy = mFrame.bottom - image.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a picture every touch comes to this view, so its child views never see them.
        return mBitmap != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // The detector sees each event first, so the pinch state is current before the move is
        // handled.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch running, so a pinch doesn't also drag.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    applyMatrix();
                }
                // Updated even when not panning, so the first move after a pinch doesn't jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to one that stays (index 1 if index 0
                // lifted, else index 0), so the next move doesn't jump.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(left);
                mLastY = event.getY(left);
                break;
            default:
                break;
        }
        return true;
    }

    /** The dimmed outside and the white border of the frame. */
    private class FrameView extends View {
        private final Paint mDim = new Paint();
        private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        FrameView(Context context) {
            super(context);
            mDim.setColor(0x99000000);
            mBorder.setColor(Color.WHITE);
            mBorder.setStyle(Paint.Style.STROKE);
            mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            // Even-odd filling of the whole view plus the frame leaves the frame as an undimmed
            // hole.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRect(mFrame, Path.Direction.CW);
            canvas.drawPath(mPath, mDim);
            canvas.drawRect(mFrame, mBorder);
        }
    }
}
