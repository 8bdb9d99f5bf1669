/*
 * Paints mosaic by showing a blocky copy of the picture through a mask made of finger strokes.
 * setBitmap builds the blocky copy once per picture. Each touch sequence adds a Stroke measured in
 * picture pixels, and each stroke change drops the cached cover bitmap. The cover is the blocky
 * copy cut by a mask of all strokes in list order. onDraw or getBitmap rebuilds it lazily when
 * needed. The picture is drawn fitted and centred in mImageRect, and touches are mapped back
 * through that same rectangle. fakeClear and restoreClear keep one saved copy of the stroke list,
 * which is dropped as soon as a new stroke begins.
 */
package com.dortefen.hybrid.publish.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture on which a finger paints mosaic (or, in erase mode, wipes it off again). The
 * strokes are kept in picture coordinates, so {@link #getBitmap()} gives the painted picture at
 * full size.
 */
public class MosaicView extends View {

    /** Brush sizes, in dp on screen. */
    public enum PathStatus {
        /**
         * Widths are in dp on screen. onTouchEvent converts them to picture pixels when a stroke
         * starts.
         */
        SMALL(12),
        MIDDLE(24),
        LARGE(36);

        private final int widthDp;

        PathStatus(int widthDp) {
            this.widthDp = widthDp;
        }
    }

    /**
     * The width is fixed at touch down in picture pixels, so a later brush or zoom change does not
     * alter strokes already painted. Erase strokes clear the mask instead of adding to it.
     */
    private static final class Stroke {
        final Path path = new Path();
        final float width;
        final boolean erase;

        Stroke(float width, boolean erase) {
            this.width = width;
            this.erase = erase;
        }
    }

    private Bitmap mBitmap;
    /**
     * A blocky copy of mBitmap at the same size. mCoverBitmap is that copy masked to the strokes,
     * and it is null whenever it must be rebuilt.
     */
    private Bitmap mMosaicBitmap;
    private Bitmap mCoverBitmap;
    private final List<Stroke> mStrokes = new ArrayList<>();
    /**
     * Strokes saved by fakeClear. Null means there is nothing to restore.
     */
    private List<Stroke> mClearedStrokes;
    private Stroke mCurrentStroke;
    private PathStatus mPathStatus = PathStatus.SMALL;
    private boolean mErase;

    private final Rect mImageRect = new Rect();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setColor(Color.BLACK);
        // DST_IN keeps the mosaic's pixels only where the mask is opaque, so the stroke shapes cut
        // the cover out of the mosaic.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Starts painting on this picture; earlier strokes are dropped.
     */
    public void setBitmap(Bitmap bitmap) {
        mStrokes.clear();
        mClearedStrokes = null;
        mCurrentStroke = null;
        mBitmap = bitmap;
        // The mosaic is built once per picture rather than per stroke. Strokes only change the
        // mask.
        mMosaicBitmap = bitmap == null ? null : makeMosaic(bitmap);
        mCoverBitmap = null;
        updateImageRect();
        invalidate();
    }

    public void setPathWidth(PathStatus status) {
        if (status != null) {
            mPathStatus = status;
        }
    }

    /** In erase mode the finger wipes mosaic off instead of painting it. */
    public void setErase(boolean erase) {
        mErase = erase;
    }

    /**
     * Takes all strokes off the picture; {@link #restoreClear()} brings them back until the next
     * stroke is painted.
     */
    public void fakeClear() {
        if (mStrokes.isEmpty()) {
            return;
        }
        // This is a copy, so clearing mStrokes on the next line does not also empty the saved
        // list.
        mClearedStrokes = new ArrayList<>(mStrokes);
        mStrokes.clear();
        mCoverBitmap = null;
        invalidate();
    }

    public void restoreClear() {
        if (mClearedStrokes == null) {
            return;
        }
        mStrokes.clear();
        mStrokes.addAll(mClearedStrokes);
        mClearedStrokes = null;
        mCoverBitmap = null;
        invalidate();
    }

    /** Whether the picture now shows any mosaic. */
    public boolean isChanged() {
        // Only a paint stroke counts, so a picture with only erase strokes is unchanged. A paint
        // stroke later wiped out by erase strokes still makes this return true.
        for (Stroke stroke : mStrokes) {
            if (!stroke.erase) {
                return true;
            }
        }
        return false;
    }

    /**
     * The picture with its mosaic, at the picture's own size (null without a picture).
     */
    public Bitmap getBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        // Works on a copy so the shown picture stays unpainted. The cover has the picture's own
        // size, so it is drawn at 0,0 without scaling.
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (!mStrokes.isEmpty()) {
            new Canvas(result).drawBitmap(getCoverBitmap(), 0, 0, null);
        }
        return result;
    }

    /** Forgets the picture and the strokes. */
    public void reset() {
        mStrokes.clear();
        mClearedStrokes = null;
        mCurrentStroke = null;
        mErase = false;
        // The picture itself is never recycled here. The mosaic is recycled only when it is a
        // separate bitmap from the picture.
        if (mMosaicBitmap != null && mMosaicBitmap != mBitmap) {
            mMosaicBitmap.recycle();
        }
        if (mCoverBitmap != null) {
            mCoverBitmap.recycle();
        }
        mMosaicBitmap = null;
        mCoverBitmap = null;
        mBitmap = null;
        invalidate();
    }

    private static Bitmap makeMosaic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The block is 1/30 of the shorter side, but at least 8 px. For 1200x900 the block is 30:
        // the picture shrinks to 40x30 and is stretched back to 1200x900 without filtering, which
        // gives hard 30 px squares.
        int block = Math.max(8, Math.min(width, height) / 30);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / block), Math.max(1, height / block), false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, width, height, false);
        // createScaledBitmap can return its own input when the size does not change. The small
        // copy is therefore recycled only when it is neither the result nor the caller's picture.
        if (small != mosaic && small != bitmap) {
            small.recycle();
        }
        return mosaic;
    }

    /**
     * The mosaic cut to where the strokes lie, at picture size.
     */
    private Bitmap getCoverBitmap() {
        if (mCoverBitmap == null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // The mask starts fully transparent. Strokes are drawn in list order, so a later erase
            // stroke clears what earlier strokes painted, and a later paint stroke covers an
            // earlier erase.
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            for (Stroke stroke : mStrokes) {
                mStrokePaint.setStrokeWidth(stroke.width);
                mStrokePaint.setXfermode(stroke.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                maskCanvas.drawPath(stroke.path, mStrokePaint);
            }
            // mStrokePaint is shared, so CLEAR must not remain on it after the last erase stroke.
            mStrokePaint.setXfermode(null);
            Bitmap cover = mMosaicBitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(cover).drawBitmap(mask, 0, 0, mMaskPaint);
            mask.recycle();
            mCoverBitmap = cover;
        }
        return mCoverBitmap;
    }

    private void updateImageRect() {
        // Before layout, or without a picture, the rectangle is empty. onDraw and onTouchEvent
        // then do nothing.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mImageRect.setEmpty();
            return;
        }
        // Scales up or down to fit while keeping the aspect ratio. For example, 2000x1000 in a
        // 1080x1920 view gives scale 0.54, a 1080x540 rectangle, and top (1920-540)/2 = 690.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        int width = Math.round(mBitmap.getWidth() * scale);
        int height = Math.round(mBitmap.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mImageRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled() || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        if (!mStrokes.isEmpty()) {
            // The cover is picture-sized, so it is scaled into the same rectangle as the picture
            // to line up with it.
            canvas.drawBitmap(getCoverBitmap(), null, new RectF(mImageRect), mBitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return false;
        }
        // One factor serves both axes because the rectangle keeps the picture's aspect ratio. For
        // example, a 2000 px wide picture shown 1080 px wide gives about 1.85, so a touch 100 px
        // right of the rectangle's left lands at x of about 185 in the picture.
        float scale = (float) mBitmap.getWidth() / mImageRect.width();
        float x = (event.getX() - mImageRect.left) * scale;
        float y = (event.getY() - mImageRect.top) * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Converts dp to screen pixels and then to picture pixels, so the brush looks the
                // same size on screen whatever the picture's size.
                float width = mPathStatus.widthDp * getResources().getDisplayMetrics().density * scale;
                mCurrentStroke = new Stroke(width, mErase);
                mCurrentStroke.path.moveTo(x, y);
                // A zero-length segment with round caps draws a dot, so a tap without a move still
                // paints.
                mCurrentStroke.path.lineTo(x, y);
                mStrokes.add(mCurrentStroke);
                // A new stroke ends any chance to restore strokes taken off by fakeClear.
                mClearedStrokes = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down, for example after an up, is not consumed.
                if (mCurrentStroke == null) {
                    return false;
                }
                mCurrentStroke.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentStroke = null;
                break;
            default:
                // Other actions, such as an extra pointer going down, are consumed but cause no
                // redraw.
                return true;
        }
        // Any change to a stroke makes the cached cover out of date.
        mCoverBitmap = null;
        invalidate();
        return true;
    }
}
