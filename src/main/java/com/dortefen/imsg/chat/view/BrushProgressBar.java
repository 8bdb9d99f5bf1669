/*
 * Draws a filled shape (rectangle, circle or rounded rectangle) in the progress colour, then
 * erases a band from one edge whose size is progress/max of the view, so the visible shape shrinks
 * as progress grows. XML attributes set the initial shape, corner, progress, max, colour and
 * direction, and each setter stores one field and calls invalidate so onDraw repaints. Drawing
 * goes into an offscreen layer, so the erasing pass clears only this view's own shape.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.UiThread;

import com.dortefen.im.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 按进度擦除背景形状的进度条
 */

public class BrushProgressBar extends View {

    /**
     * Shape codes stored in mShape and read from bpb_shape; drawBg draws nothing for any other
     * value.
     */
    private static final int CIRCLE = 1;// 圆形
    private static final int ROUNDRECT = 2;// 角圆
    private static final int RECT = 0;// 矩形

    /**
     * Direction codes naming the edge from which the erased band grows; drawPath erases nothing
     * for any other value.
     */
    private static final int TOP_BOTTOM = 0;
    private static final int BOTTOM_TOP = 1;
    private static final int LEFT_RIGHT = 2;
    private static final int RIGHT_LEFT = 3;

    // 默认最大值
    private int mMax = 100;
    // 默认进度为0
    private int mProgress = 0;

    // 默认是从下到上
    private int mDirection = BOTTOM_TOP;

    /**
     * Allocated once in init and reused by every onDraw, so drawing creates no new objects.
     */
    private Path mPath;
    private Paint mPaint;
    private Xfermode mXfermode;
    /**
     * Set only in onSizeChanged, so they stay 0 and nothing visible is drawn before the first
     * layout.
     */
    private int mWidth;
    private int mHeight;
    private RectF mCornerRectF;

    /**
     * Corner radius in pixels, read as an int and used only by the ROUNDRECT shape.
     */
    private int mCorner;
    private int mProgressColor;

    /**
     * Lint-only constraint on setShape arguments; retention SOURCE means it is not kept at
     * runtime.
     */
    @IntDef({RECT, CIRCLE, ROUNDRECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {
    }

    @IntDef({BOTTOM_TOP, TOP_BOTTOM, LEFT_RIGHT, RIGHT_LEFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    // 默认是矩形
    private int mShape = RECT;

    public BrushProgressBar(Context context) {
        this(context, null);
    }

    public BrushProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.BrushProgressBar);

        mShape = typedArray.getInt(R.styleable.BrushProgressBar_bpb_shape,
                RECT);
        mCorner = typedArray.getInt(R.styleable.BrushProgressBar_bpb_corner,
                0);

        mProgress = typedArray.getInt(R.styleable.BrushProgressBar_bpb_progress,
                0);
        mMax = typedArray.getInt(R.styleable.BrushProgressBar_bpb_max,
                100);
        mProgressColor= typedArray.getColor(R.styleable.BrushProgressBar_bpb_progressColor,
                Color.parseColor("#99999999"));

        // When bpb_direction is absent the default here is 0, which is TOP_BOTTOM, replacing the
        // field's initial BOTTOM_TOP.
        mDirection = typedArray.getInt(R.styleable.BrushProgressBar_bpb_direction, 0);

        typedArray.recycle();
        // Must come after the attributes are read, because the paint takes mProgressColor at
        // creation.
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mProgressColor);

        mPath = new Path();

        // CLEAR turns every pixel the path covers fully transparent, whatever the paint colour.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        mCornerRectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer keeps the CLEAR pass from erasing pixels already drawn beneath this
        // view; restoreToCount later composites the layer back.
        int saveLayerCount = canvas.saveLayer(0.0F, 0.0F, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);

        drawBg(canvas);

        // Order matters: the shape is drawn normally, the band is erased with CLEAR, then the
        // xfermode is removed so the next drawBg paints normally again.
        mPaint.setXfermode(mXfermode);

        drawPath(canvas);

        mPaint.setXfermode(null);

        canvas.restoreToCount(saveLayerCount);

    }

    private void drawBg(Canvas canvas) {

        if (mShape == CIRCLE) {
            // Radius is half the width, centred in the view; a 100x60 view gives radius 50 at
            // (50,30), wider than the height allows.
            int circleW = mWidth / 2;
            int circleH = mHeight / 2;

            canvas.drawCircle(circleW, circleH, circleW, mPaint);

        } else if (mShape == RECT) {
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);

        } else if (mShape == ROUNDRECT) {
            mCornerRectF.left = 0;
            mCornerRectF.top = 0;
            mCornerRectF.right = mWidth;
            mCornerRectF.bottom = mHeight;

            canvas.drawRoundRect(mCornerRectF, mCorner, mCorner, mPaint);
        }
    }

    private void drawPath(Canvas canvas) {
        mPath.reset();

        // The 1.0f forces float division; with progress 30, max 100 and height 200, h is 60,
        // whereas integer division would give 0 for any progress below max.
        float h = mProgress * 1.0f / mMax * mHeight;
        float w = mProgress * 1.0f / mMax * mWidth;

        if (mDirection == TOP_BOTTOM) {
            mPath.moveTo(0, 0);
            mPath.lineTo(0, h);
            mPath.lineTo(mWidth, h);
            mPath.lineTo(mWidth, 0);

        } else if (mDirection == BOTTOM_TOP) {
            // Erases from the bottom edge upward: with h 60 on a 200px view the band covers y 140
            // to 200.
            mPath.moveTo(0, mHeight);
            mPath.lineTo(0, mHeight - h);
            mPath.lineTo(mWidth, mHeight - h);
            mPath.lineTo(mWidth, mHeight);

        } else if (mDirection == LEFT_RIGHT) {
            mPath.moveTo(0, 0);
            mPath.lineTo(w, 0);
            mPath.lineTo(w, mHeight);
            mPath.lineTo(0, mHeight);

        } else if (mDirection == RIGHT_LEFT) {
            mPath.moveTo(mWidth, 0);
            mPath.lineTo(mWidth - w, 0);
            mPath.lineTo(mWidth - w, mHeight);
            mPath.lineTo(mWidth, mHeight);
        }

        mPath.close();

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 设置当前进度值
     */
    @UiThread
    public void setProgress(int progress) {
        // Progress is not clamped; a value above max makes the band larger than the view, so the
        // whole shape is cleared.
        this.mProgress = progress;
        invalidate();
    }

    @UiThread
    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }

    @UiThread
    public void setProgressColor(int color) {
        this.mProgressColor= color;
        // The paint colour is otherwise set only in init, so the paint must be updated here as
        // well as the field.
        mPaint.setColor(color);
        invalidate();
    }

    @UiThread
    public void setDirection(@Direction int direction) {
        this.mDirection = direction;
        invalidate();
    }

    @UiThread
    public void setShape(@Shape int shape) {
        this.mShape = shape;
        invalidate();
    }

    @UiThread
    public void setCorner(int corner) {
        this.mCorner = corner;
        invalidate();
    }


}
