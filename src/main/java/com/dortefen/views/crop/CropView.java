/*
 * Fits the picture into the view with one uniform scale, centred, and keeps where it is drawn in
 * mImageRect with the matching Matrix; a square box at 80% of the shorter shown side starts in its
 * middle. One-finger drags move the box through moveBox, which clamps it to mImageRect, and the
 * box never resizes. getCropRect turns the box back into bitmap pixels by the ratio of bitmap
 * width to shown width. onDraw paints the picture, dims it outside the box (or its inscribed
 * circle) and draws a white border.
 */
package com.dortefen.views.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a square crop box over it (a circle for a circle
 * crop); the box is moved by dragging and stays inside the picture. The outside of the box is
 * dimmed. {@link #getCropRect()} gives the box in the picture's own pixels.
 */
public class CropView extends View {

    /** Part of the picture's shorter shown side the box covers at first. */
    private static final float BOX_SIZE = 0.8f;

    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mImageRect = new RectF();
    private final RectF mBox = new RectF();
    private final Path mPath = new Path();

    /**
     * Drawn as given; layoutImage must run after any change so the rects match it.
     */
    private Bitmap mBitmap;
    private boolean mCircleCrop;
    /**
     * Set while saving so the box stays fixed while its crop rect is in use.
     */
    private boolean mSaving;
    private float mLastX;
    private float mLastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    public void setCircleCrop(boolean circleCrop) {
        mCircleCrop = circleCrop;
        invalidate();
    }

    /** While saving the box no longer moves. */
    public void setSaving(boolean saving) {
        mSaving = saving;
    }

    /** The box in the picture's pixels; empty without a picture. */
    public Rect getCropRect() {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return new Rect();
        }
        // One ratio serves both axes; a 3000 px wide picture shown 750 px wide gives 4, so a box
        // edge 100 px into the shown picture maps to 400.
        float scale = mBitmap.getWidth() / mImageRect.width();
        Rect rect = new Rect(
                Math.round((mBox.left - mImageRect.left) * scale),
                Math.round((mBox.top - mImageRect.top) * scale),
                Math.round((mBox.right - mImageRect.left) * scale),
                Math.round((mBox.bottom - mImageRect.top) * scale));
        // Rounding can put an edge a pixel past the bitmap; intersect clips the rect to it.
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture into the view and puts the box in its middle. */
    private void layoutImage() {
        int width = getWidth();
        int height = getHeight();
        // With no picture or no size yet both rects are emptied, so onDraw and getCropRect treat
        // it as having no picture.
        if (mBitmap == null || width == 0 || height == 0) {
            mImageRect.setEmpty();
            mBox.setEmpty();
            return;
        }
        // The smaller ratio fits the whole picture; a 1000x2000 picture in a 1080x1920 view gets
        // min(1.08, 0.96) = 0.96, is shown 960x1920 and starts 60 px from the left.
        float scale = Math.min(width / (float) mBitmap.getWidth(), height / (float) mBitmap.getHeight());
        float shownWidth = mBitmap.getWidth() * scale;
        float shownHeight = mBitmap.getHeight() * scale;
        float left = (width - shownWidth) / 2f;
        float top = (height - shownHeight) / 2f;
        mImageRect.set(left, top, left + shownWidth, top + shownHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(left, top);
        // A new picture or size puts the box back in the middle, losing where it was dragged.
        float side = Math.min(shownWidth, shownHeight) * BOX_SIZE;
        mBox.set(mImageRect.centerX() - side / 2f, mImageRect.centerY() - side / 2f,
                mImageRect.centerX() + side / 2f, mImageRect.centerY() + side / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSaving || mBitmap == null) {
            // Returning false on the down leaves the gesture to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Claiming the down is what lets this view receive the moves that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBox(event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /** Moves the box by the drag, kept inside the shown picture. */
    void moveBox(float dx, float dy) {
        // Clamped between the room to the left (zero or negative) and the room to the right, so
        // the box stops at the picture's edge; dy below works the same way vertically.
        dx = Math.max(mImageRect.left - mBox.left, Math.min(dx, mImageRect.right - mBox.right));
        dy = Math.max(mImageRect.top - mBox.top, Math.min(dy, mImageRect.bottom - mBox.bottom));
        mBox.offset(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        // Only the picture area is dimmed, not the margins around it; even-odd leaves the box or
        // circle clear.
        mPath.addRect(mImageRect, Path.Direction.CW);
        if (mCircleCrop) {
            // The circle is inscribed in the square box, so getCropRect still gives the square
            // around it.
            mPath.addCircle(mBox.centerX(), mBox.centerY(), mBox.width() / 2f, Path.Direction.CW);
        } else {
            mPath.addRect(mBox, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mDimPaint);
        if (mCircleCrop) {
            canvas.drawCircle(mBox.centerX(), mBox.centerY(), mBox.width() / 2f, mBorderPaint);
        } else {
            canvas.drawRect(mBox, mBorderPaint);
        }
    }
}
