/*
 * Draws a crop window over a picture placed at a given rectangle in this view and lets the user
 * drag it. Nothing is drawn or handled until setBitmapRect lays out the first window. The window's
 * four sides are held in the Edge constants rather than in fields. initCropWindow, moveHandle and
 * moveWithRatio write those sides, while onDraw and findHandle read them. A touch-down picks a
 * handle with findHandle, each move reshapes or shifts the window while keeping it inside the
 * picture, and up or cancel releases the handle.
 */
package com.dortefen.hybrid.publish.edit.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.hybrid.publish.edit.cropper.cropwindow.edge.Edge;

/**
 * The crop window drawn over the picture: the area outside it is dimmed, and its corners, edges
 * and inside can be dragged. With a fixed aspect ratio the window keeps that ratio.
 */
public class CropOverlayView extends View {

    /** Guidelines: never, only while the window is dragged, always. */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    /**
     * The part of the window a touch grabbed. A corner moves two sides, a side moves one (or three
     * under a fixed ratio), and CENTER shifts the whole window.
     */
    private enum Handle {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    /**
     * The border, thirds guidelines and corner marks are stroked. The surrounding paint fills the
     * four dimmed rectangles outside the window.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSurroundingAreaPaint = new Paint();

    /**
     * The picture's bounds in view coordinates. Every move is clamped to them, and the field stays
     * null until setBitmapRect is called.
     */
    private Rect mBitmapRect;
    /**
     * onDraw checks only ON and ON_TOUCH, so any other value draws no guidelines.
     */
    private int mGuidelines = GUIDELINES_ON;
    private boolean mFixAspectRatio;
    /**
     * The setters accept only positive parts, so ratio() never divides by zero. The default is
     * 1:1.
     */
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    /**
     * Set by the first successful initCropWindow and never cleared. A later empty rect therefore
     * keeps the old window.
     */
    private boolean mInitialized;

    /**
     * A touch within this distance (24dp) of a side counts as grabbing it.
     */
    private final float mHandleRadius;
    private final float mCornerLength;
    /**
     * Null while nothing is being dragged. mLastX and mLastY hold the previous touch point, and
     * CENTER moves by the difference from it.
     */
    private Handle mPressedHandle;
    private float mLastX;
    private float mLastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mCornerLength = 20 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setStrokeWidth(1);
        mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(4 * density);
        mCornerPaint.setColor(Color.WHITE);
        mSurroundingAreaPaint.setColor(Color.parseColor("#B0000000"));
    }

    /**
     * Only records the values without resetting or redrawing. They take effect at the next
     * initCropWindow. Parts of zero or less keep the previous value.
     */
    public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        mGuidelines = guidelines;
        mFixAspectRatio = fixAspectRatio;
        if (aspectRatioX > 0) {
            mAspectRatioX = aspectRatioX;
        }
        if (aspectRatioY > 0) {
            mAspectRatioY = aspectRatioY;
        }
    }

    /**
     * Where the picture lies in this view; the crop window is set up anew inside it.
     */
    public void setBitmapRect(Rect bitmapRect) {
        mBitmapRect = bitmapRect;
        initCropWindow();
        invalidate();
    }

    /**
     * Before the first setBitmapRect there is nothing to reset, so setters called early only store
     * their values.
     */
    public void resetCropOverlayView() {
        if (mInitialized) {
            initCropWindow();
            invalidate();
        }
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropOverlayView();
    }

    /**
     * Under a free ratio the window does not depend on the ratio, so it is reset only when the
     * ratio is fixed.
     */
    public void setAspectRatioX(int aspectRatioX) {
        if (aspectRatioX > 0) {
            mAspectRatioX = aspectRatioX;
            if (mFixAspectRatio) {
                resetCropOverlayView();
            }
        }
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY > 0) {
            mAspectRatioY = aspectRatioY;
            if (mFixAspectRatio) {
                resetCropOverlayView();
            }
        }
    }

    /**
     * Width over height. For example, 4:3 gives about 1.333.
     */
    private float ratio() {
        return (float) mAspectRatioX / mAspectRatioY;
    }

    /**
     * The whole picture, or with a fixed ratio the largest window of that ratio centred on it.
     */
    private void initCropWindow() {
        if (mBitmapRect == null || mBitmapRect.width() <= 0 || mBitmapRect.height() <= 0) {
            return;
        }
        float left = mBitmapRect.left;
        float top = mBitmapRect.top;
        float right = mBitmapRect.right;
        float bottom = mBitmapRect.bottom;
        if (mFixAspectRatio) {
            float width = mBitmapRect.width();
            float height = mBitmapRect.height();
            // The picture is wider than the ratio, so the window takes the full height and is
            // centred across. For example, an 800x400 picture at 4:3 gives 800/400 = 2 > 1.333, so
            // the window is 533.3 wide and runs from 133.3 to 666.7. A taller picture takes the
            // other branch and keeps its full width.
            if (width / height > ratio()) {
                float cropWidth = height * ratio();
                left = mBitmapRect.exactCenterX() - cropWidth / 2;
                right = left + cropWidth;
            } else {
                float cropHeight = width / ratio();
                top = mBitmapRect.exactCenterY() - cropHeight / 2;
                bottom = top + cropHeight;
            }
        }
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        mInitialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInitialized || mBitmapRect == null) {
            return;
        }
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();

        // Full-width bands above and below the window, plus side pieces between t and b only, so
        // no area is dimmed twice. When the window covers the whole picture, all four rectangles
        // are empty.
        canvas.drawRect(mBitmapRect.left, mBitmapRect.top, mBitmapRect.right, t, mSurroundingAreaPaint);
        canvas.drawRect(mBitmapRect.left, b, mBitmapRect.right, mBitmapRect.bottom, mSurroundingAreaPaint);
        canvas.drawRect(mBitmapRect.left, t, l, b, mSurroundingAreaPaint);
        canvas.drawRect(r, t, mBitmapRect.right, b, mSurroundingAreaPaint);

        // Lines at one and two thirds of the window's width and height. In ON_TOUCH mode they show
        // only while a handle is held.
        if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mPressedHandle != null)) {
            float thirdWidth = (r - l) / 3;
            float thirdHeight = (b - t) / 3;
            canvas.drawLine(l + thirdWidth, t, l + thirdWidth, b, mGuidelinePaint);
            canvas.drawLine(r - thirdWidth, t, r - thirdWidth, b, mGuidelinePaint);
            canvas.drawLine(l, t + thirdHeight, r, t + thirdHeight, mGuidelinePaint);
            canvas.drawLine(l, b - thirdHeight, r, b - thirdHeight, mGuidelinePaint);
        }

        canvas.drawRect(l, t, r, b, mBorderPaint);

        // Two short lines from each corner, running inward along its sides.
        float c = mCornerLength;
        canvas.drawLine(l, t, l + c, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + c, mCornerPaint);
        canvas.drawLine(r, t, r - c, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + c, mCornerPaint);
        canvas.drawLine(l, b, l + c, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - c, mCornerPaint);
        canvas.drawLine(r, b, r - c, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - c, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches reach the views below.
        if (!isEnabled() || !mInitialized) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedHandle = findHandle(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                // A down outside every handle is not consumed, so Android sends this view no
                // further events of that gesture.
                if (mPressedHandle == null) {
                    return false;
                }
                // Keeps a scrolling parent from taking over the drag until up or cancel gives
                // control back.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedHandle != null) {
                    // moveHandle must run before mLastX and mLastY are updated, because CENTER
                    // moves by the difference from the previous point.
                    moveHandle(event.getX(), event.getY());
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedHandle != null) {
                    mPressedHandle = null;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * The order decides overlaps: corners come first, then the inside away from every side, then
     * the sides. Side zones reach up to mHandleRadius outside the window. For example, with l=100
     * and t=100 at 24px, a touch at (110,120) is TOP_LEFT, (90,250) is LEFT and (50,250) is null.
     * On a window narrower than two radii, the left and top sides win.
     */
    private Handle findHandle(float x, float y) {
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        boolean nearL = Math.abs(x - l) <= mHandleRadius;
        boolean nearR = Math.abs(x - r) <= mHandleRadius;
        boolean nearT = Math.abs(y - t) <= mHandleRadius;
        boolean nearB = Math.abs(y - b) <= mHandleRadius;
        boolean inX = x > l && x < r;
        boolean inY = y > t && y < b;
        if (nearL && nearT) {
            return Handle.TOP_LEFT;
        } else if (nearR && nearT) {
            return Handle.TOP_RIGHT;
        } else if (nearL && nearB) {
            return Handle.BOTTOM_LEFT;
        } else if (nearR && nearB) {
            return Handle.BOTTOM_RIGHT;
        } else if (inX && inY && !nearL && !nearR && !nearT && !nearB) {
            return Handle.CENTER;
        } else if (nearL && inY) {
            return Handle.LEFT;
        } else if (nearR && inY) {
            return Handle.RIGHT;
        } else if (nearT && inX) {
            return Handle.TOP;
        } else if (nearB && inX) {
            return Handle.BOTTOM;
        } else if (inX && inY) {
            return Handle.CENTER;
        }
        return null;
    }

    private void moveHandle(float x, float y) {
        float minX = mBitmapRect.left;
        float maxX = mBitmapRect.right;
        float minY = mBitmapRect.top;
        float maxY = mBitmapRect.bottom;
        if (mPressedHandle == Handle.CENTER) {
            float dx = x - mLastX;
            float dy = y - mLastY;
            // The shift is limited so that no side leaves the picture. For example, with l=100 on
            // a picture starting at 0, a dx of -150 becomes -100.
            dx = Math.max(minX - Edge.LEFT.getCoordinate(), Math.min(maxX - Edge.RIGHT.getCoordinate(), dx));
            dy = Math.max(minY - Edge.TOP.getCoordinate(), Math.min(maxY - Edge.BOTTOM.getCoordinate(), dy));
            Edge.LEFT.offset(dx);
            Edge.RIGHT.offset(dx);
            Edge.TOP.offset(dy);
            Edge.BOTTOM.offset(dy);
            return;
        }
        if (mFixAspectRatio) {
            moveWithRatio(x, y, minX, maxX, minY, maxY);
            return;
        }
        // Corners fall into both switches and move one vertical and one horizontal side, while a
        // side moves only itself. Each side is kept inside the picture and at least
        // MIN_CROP_LENGTH_PX from the side opposite it.
        float min = Edge.MIN_CROP_LENGTH_PX;
        switch (mPressedHandle) {
            case TOP_LEFT:
            case LEFT:
            case BOTTOM_LEFT:
                Edge.LEFT.setCoordinate(clamp(x, minX, Edge.RIGHT.getCoordinate() - min));
                break;
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                Edge.RIGHT.setCoordinate(clamp(x, Edge.LEFT.getCoordinate() + min, maxX));
                break;
            default:
                break;
        }
        switch (mPressedHandle) {
            case TOP_LEFT:
            case TOP:
            case TOP_RIGHT:
                Edge.TOP.setCoordinate(clamp(y, minY, Edge.BOTTOM.getCoordinate() - min));
                break;
            case BOTTOM_LEFT:
            case BOTTOM:
            case BOTTOM_RIGHT:
                Edge.BOTTOM.setCoordinate(clamp(y, Edge.TOP.getCoordinate() + min, maxY));
                break;
            default:
                break;
        }
    }

    /**
     * A corner moves against the opposite corner; an edge moves against the opposite edge and the
     * window grows or shrinks about its middle the other way. The ratio stays.
     */
    private void moveWithRatio(float x, float y, float minX, float maxX, float minY, float maxY) {
        float ratio = ratio();
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        // Chosen so that both width and height stay at least MIN_CROP_LENGTH_PX. For example, a
        // ratio of 2 gives a width of twice the minimum and a height of exactly the minimum.
        float minWidth = Math.max(Edge.MIN_CROP_LENGTH_PX, Edge.MIN_CROP_LENGTH_PX * ratio);
        switch (mPressedHandle) {
            case TOP_LEFT:
            case TOP_RIGHT:
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT: {
                boolean leftSide = mPressedHandle == Handle.TOP_LEFT || mPressedHandle == Handle.BOTTOM_LEFT;
                boolean topSide = mPressedHandle == Handle.TOP_LEFT || mPressedHandle == Handle.TOP_RIGHT;
                float anchorX = leftSide ? r : l;
                float anchorY = topSide ? b : t;
                // The opposite corner stays put. Because the distances are absolute, dragging past
                // the anchor still grows the window on the grabbed side.
                float width = Math.abs(anchorX - x);
                float height = Math.abs(anchorY - y);
                // The window follows the smaller fit. For example, at ratio 1 with the anchor at
                // (500,400) and the touch at (200,300), the width of 300 drops to the height of
                // 100.
                if (width / ratio > height) {
                    width = height * ratio;
                }
                // The room from the anchor to the picture's edge, horizontally and vertically (the
                // vertical room turned into a width). The lower bound yields to this room, so a
                // small picture still keeps the window inside.
                float maxWidth = Math.min(leftSide ? anchorX - minX : maxX - anchorX,
                        (topSide ? anchorY - minY : maxY - anchorY) * ratio);
                width = clamp(width, Math.min(minWidth, maxWidth), maxWidth);
                height = width / ratio;
                if (leftSide) {
                    Edge.LEFT.setCoordinate(anchorX - width);
                } else {
                    Edge.RIGHT.setCoordinate(anchorX + width);
                }
                if (topSide) {
                    Edge.TOP.setCoordinate(anchorY - height);
                } else {
                    Edge.BOTTOM.setCoordinate(anchorY + height);
                }
                break;
            }
            case LEFT:
            case RIGHT: {
                // The opposite side stays put. The height follows the new width and keeps the old
                // middle, shifted back inside the picture when needed. For example, at ratio 2
                // with t=300, b=400 and the picture's bottom at 400, a width of 600 gives a height
                // of 300. The middle of 350 would put the top at 200, so it is clamped to 100.
                float anchorX = mPressedHandle == Handle.LEFT ? r : l;
                float centerY = (t + b) / 2;
                float maxWidth = Math.min(mPressedHandle == Handle.LEFT ? anchorX - minX : maxX - anchorX,
                        (maxY - minY) * ratio);
                float width = clamp(Math.abs(anchorX - x), Math.min(minWidth, maxWidth), maxWidth);
                float height = width / ratio;
                float top = clamp(centerY - height / 2, minY, maxY - height);
                if (mPressedHandle == Handle.LEFT) {
                    Edge.LEFT.setCoordinate(anchorX - width);
                } else {
                    Edge.RIGHT.setCoordinate(anchorX + width);
                }
                Edge.TOP.setCoordinate(top);
                Edge.BOTTOM.setCoordinate(top + height);
                break;
            }
            case TOP:
            case BOTTOM: {
                // Mirrors the LEFT and RIGHT case with the axes swapped. The width follows the
                // height and stays centred on the old middle, within the picture.
                float anchorY = mPressedHandle == Handle.TOP ? b : t;
                float centerX = (l + r) / 2;
                float maxHeight = Math.min(mPressedHandle == Handle.TOP ? anchorY - minY : maxY - anchorY,
                        (maxX - minX) / ratio);
                float minHeight = minWidth / ratio;
                float height = clamp(Math.abs(anchorY - y), Math.min(minHeight, maxHeight), maxHeight);
                float width = height * ratio;
                float left = clamp(centerX - width / 2, minX, maxX - width);
                if (mPressedHandle == Handle.TOP) {
                    Edge.TOP.setCoordinate(anchorY - height);
                } else {
                    Edge.BOTTOM.setCoordinate(anchorY + height);
                }
                Edge.LEFT.setCoordinate(left);
                Edge.RIGHT.setCoordinate(left + width);
                break;
            }
            default:
                break;
        }
    }

    /**
     * When min exceeds max, min wins: clamp(5, 10, 8) gives 10. This is why the ratio moves pass
     * Math.min(minimum, room) as the lower bound.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
