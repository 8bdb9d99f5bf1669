/*
 * Displays a picture in an ImageView that uses its own matrix: the picture is fitted to the view,
 * can be zoomed by pinch or double tap, and can be panned. Three matrices work together. The base
 * matrix fits the picture, centred, into the padded view. The supplementary matrix holds the
 * user's zoom and pan. The draw matrix is the base followed by the supplementary. Every gesture
 * changes the supplementary matrix and then calls applyMatrix, which centres or clamps the picture
 * and hands the draw matrix to the ImageView. A new picture or a change of size resets the zoom
 * and refits. A single tap goes first to the double-tap listener, then to the photo or view tap
 * listener depending on where it lands, and finally to the normal click.
 */
package com.dortefen.commons.picture.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is fitted to the view and can be zoomed (pinch, double tap) and
 * moved while zoomed. Taps on the picture and beside it are reported apart.
 */
public class PhotoView extends AppCompatImageView {
    private static final float DEFAULT_MIN_SCALE = 1f;
    private static final float DEFAULT_MAX_SCALE = 3f;

    /**
     * Fits the picture into the view; only updateBaseMatrix rebuilds it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base fit; identity means the fitted picture.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused result of the base followed by the supplementary, handed to setImageMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type is needed for the matrix given through setImageMatrix to take
        // effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Same clamp as in setScale. At 2x with a minimum of 1, a factor of 0.25 would
                // give 0.5, so the factor becomes 1 / 2 = 0.5 and the scale ends at exactly 1x.
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                if (target < mMinScale) {
                    factor = mMinScale / getScale();
                } else if (target > mMaxScale) {
                    factor = mMaxScale / getScale();
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored while a pinch runs. Otherwise they pan even at 1x, and
                // applyMatrix then centres the fitted picture again.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A double-tap listener that returns true consumes the single tap before any photo
                // or view tap.
                if (mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e)) {
                    return true;
                }
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        // Reports the tap as a fraction of the picture. With the picture at left
                        // 100 and 800 wide, a tap at x 300 gives (300 - 100) / 800 = 0.25.
                        mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                } else if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                    return true;
                }
                // Reached for a tap on the picture when there is no photo listener, or a tap
                // beside it when there is no view listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null) {
                    // A listener that is set decides the double tap entirely, even when it returns
                    // false.
                    return mDoubleTapListener.onDoubleTap(e);
                }
                if (getScale() > mMinScale) {
                    // When zoomed in, the scale goes back to the minimum around the view's centre.
                    setScale(mMinScale, true);
                } else {
                    // At the minimum, the scale goes to the maximum around the tapped point.
                    setScale(mMaxScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * Replaces the double-tap zoom (and single-tap handling when it returns true).
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /**
     * Current zoom, 1 being the fitted picture.
     */
    public float getScale() {
        // The scale is the length of the matrix's first column, sqrt(scaleX² + skewY²). This
        // equals scaleX because no rotation is ever applied here.
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /**
     * Zooms around the view's centre to the scale (within the minimum and maximum).
     */
    public void setScale(float scale, boolean animate) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Clamps first, then turns the target into a relative factor. At 1.5x a request for 5
        // becomes 3, so the factor is 3 / 1.5 = 2.
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale));
        float factor = target / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Where the picture is drawn, in view coordinates; null without a picture.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        // Drawables without a positive size, such as plain colours that report -1, give no rect to
        // map.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Uses the full draw matrix, so the rect includes both the fit and the user's zoom and
        // pan.
        drawMatrix().mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a picture there is nothing to zoom, so the view behaves as a plain
            // ImageView.
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; the event counts as handled if either one used it.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled = mGestureDetector.onTouchEvent(event) || handled;
        if (getParent() != null) {
            // Lets a parent, such as a pager, intercept only while the picture is not zoomed and
            // no pinch is running.
            getParent().requestDisallowInterceptTouchEvent(getScale() > mMinScale || mScaleDetector.isInProgress());
        }
        // Falls back to the ImageView's own handling when neither detector used the event.
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The parent constructor may set the picture before the matrices exist.
        if (mSuppMatrix != null) {
            // A new picture drops the previous zoom and refits.
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of position or size refits; an unchanged layout keeps the zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    private void resetMatrix() {
        // The supplementary matrix is cleared first, so the scale reads 1 and the new fit stands
        // alone.
        mSuppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        // Reset first, so that with no picture or no room the base stays identity.
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        // The fit uses the space inside the padding.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, vw, vh);
        // CENTER scales uniformly so the whole picture fits, then centres it. A 2000×1000 picture
        // in a 1000×1000 space scales by 0.5 to 1000×500 and sits 250 from the top.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private Matrix drawMatrix() {
        // The base comes first and the supplementary second, so the focus points of the user's
        // zoom are in view coordinates.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Keeps the zoomed picture covering the view where it can (no empty border while panning).
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int vw = getWidth();
            int vh = getHeight();
            // An axis on which the picture is no larger than the view is centred. For example, a
            // picture 800 wide in a 1080 view with left at 100 gives dx = (1080 - 800) / 2 - 100 =
            // 40. On a larger axis the picture is clamped so no gap shows at either edge.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        // Runs even with no picture, so the ImageView always matches the current base and
        // supplementary matrices.
        setImageMatrix(drawMatrix());
    }
}
