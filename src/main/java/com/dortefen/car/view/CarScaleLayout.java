/*
 * Turns single-finger drags on a RelativeLayout into listener callbacks. On ACTION_DOWN the start
 * point is recorded and tested against the left and right handle views to choose a mode. Move
 * events from a handle become stepwise scale factors, and other moves become offsets from the
 * start point. On ACTION_UP the final offset and onUp are reported and the start is cleared. The
 * handle views and the listener are supplied through setters before touches arrive.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 拖动自定义layout
 */
public class CarScaleLayout extends RelativeLayout {

    /**
     * Receives the scale steps, the drag offsets and the end-of-drag call.
     */
    private CarScaleLayout.PositionChangedListener positionChangedListener;
    // 记录的是mCanvas旋转的角度
    private float mDegree;
    // 记录开始触摸的坐标
    private float mTouchStartX, mTouchStartY;
    private View mScaleLView;
    private View mScaleRView;
    public final int TYPE_SCALE_LEFT = 0;
    public final int TYPE_SCALE_RIGHT = 1;
    public final int TYPE_ROTATE = 2;
    public final int TYPE_DEFAULT = 3;
    /**
     * Chosen anew on every ACTION_DOWN, so a value from setType lasts only until the next touch
     * begins.
     */
    private int mEditType = TYPE_ROTATE;
    private double nLenStart;
    private double nLenEnd;
    private Canvas mCanvas;
    private final Context mContext;
    private float mLastY;
    private float mlastX;
    /**
     * x and y hold the current event's coordinates relative to this view; the up branch reports
     * them as the final position.
     */
    private float currendistance, lastdistance, x, y;

    public CarScaleLayout(Context context) {
        this(context, null);
    }

    public CarScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarScaleLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setType(int type) {
        this.mEditType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        // Rotates around the canvas origin, the view's top-left corner, by mDegree degrees before
        // the superclass draws.
        mCanvas.rotate(this.mDegree);
        super.onDraw(mCanvas);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int ptCount = event.getPointerCount();
        x = event.getX();
        y = event.getY();

        Log.i("scale-currP", "currX： " + x + "====currY： " + y + ", pCnt: " + ptCount);
        switch (event.getAction()) {
            /**
             * 如果是按下，则记录初始点的坐标
             */
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                // Hit test against the handles' bounds with 10 px of slack: the left handle is
                // widened leftward and downward, and the right handle rightward and downward. Both
                // handle views must be set before the first touch, because they are read here
                // without a check.
                if (mTouchStartX > (mScaleLView.getLeft() - 10) && mTouchStartX < mScaleLView.getRight() && mTouchStartY < (mScaleLView.getBottom() + 10) && mTouchStartY > mScaleLView.getTop()) {
                    mEditType = TYPE_SCALE_LEFT;
                } else if (mTouchStartX > mScaleRView.getLeft() && mTouchStartX < (mScaleRView.getRight() + 10) && mTouchStartY < (mScaleRView.getBottom() + 10) && mTouchStartY > (mScaleRView.getTop())) {
                    mEditType = TYPE_SCALE_RIGHT;
                } else {
                    mEditType = TYPE_DEFAULT;
                }
                Log.d("scale", "startX" + mTouchStartX + "====startY" + mTouchStartY);

                // Distance between the first two pointers, kept as nLenStart.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                    int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    nLenStart = Math.sqrt((double) x * x + y * y);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Dragging more than 10 px left of the start enlarges, and more than 10 px right
                // shrinks. The start is not moved, so each further move event past the threshold
                // sends another step: from x 100, a move to 85 gives -15 and onScale(1.02f) on
                // every such event.
                if (mEditType == TYPE_SCALE_LEFT) {

                    x = event.getX();
                    y = event.getY();
                    float x1 = x - mTouchStartX;
                    float y1 = y - mTouchStartY;

                    Log.w("scale-@@@", "x: " + x + ", startX: " + mTouchStartX);

                    if (x1 < -10) {
                        Log.w("scale-@@@", "放大");
                        positionChangedListener.onScale(1.02f);

                    } else if (x1 > 10) {
                        Log.w("scale-@@@", "缩小");
                        positionChangedListener.onScale(0.98f);
                    }

                } else if (mEditType == TYPE_SCALE_RIGHT) {
                    x = event.getX();
                    y = event.getY();
                    float x1 = x - mTouchStartX;
                    float y1 = y - mTouchStartY;

                    Log.w("scale-@@@", "x: " + x + ", startX: " + mTouchStartX);

                    if (x1 > 10) {
                        Log.w("scale-@@@", "放大");
                        positionChangedListener.onScale(1.02f);

                    } else if (x1 < -10) {
                        Log.w("scale-@@@", "缩小");
                        positionChangedListener.onScale(0.98f);
                    }
                } else {

                    if (positionChangedListener != null) {
                        Log.i("scale-ACTION_MOVE", "x: " + x + ", y: " + y +
                                ", startX: " + mTouchStartX + ", startY: " + mTouchStartY);
                        // The offset is measured from the touch-down point rather than the
                        // previous event, and is sent with screen coordinates from getRawX and
                        // getRawY.
                        positionChangedListener.scrolled(x - mTouchStartX,
                                y - mTouchStartY, event.getRawX(), event.getRawY());
                    }
                }

                mlastX = x;
                mLastY = y;

                break;
            case MotionEvent.ACTION_UP:
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
                    int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    nLenEnd = Math.sqrt((double) x * x + y * y);
                    if (nLenEnd > nLenStart) {
                    } else if (nLenEnd == nLenStart) {
                    } else {

                    }
                } else {
                    if (positionChangedListener != null) {
                        Log.d("scale", "x: " + x + ", y: " + y +
                                ", startX: " + mTouchStartX + ", startY: " + mTouchStartY);
                        // Reports the final offset before onUp, so the listener ends on the
                        // release position.
                        positionChangedListener.scrolled(x - mTouchStartX,
                                y - mTouchStartY, event.getRawX(), event.getRawY());
                        positionChangedListener.onUp();
                    }
                }
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;

            default:
                break;
        }
        // Consumes every event, so the MOVE and UP events of the gesture keep coming to this view.
        return true;
    }

    public void setPositionChangedListener(CarScaleLayout.PositionChangedListener positionChangedListener) {
        this.positionChangedListener = positionChangedListener;
    }

    public interface PositionChangedListener {
        /**
         * offsetX and offsetY are distances from the touch-down point; rawX and rawY are screen
         * coordinates.
         */
        void scrolled(float offsetX, float offsetY, float rawX, float rawY);
        void onRotate();
        /**
         * Scale factor per step: 1.02 to enlarge, 0.98 to shrink.
         */
        void onScale(float scale);
        void onScale(float scale, float toX, float toY, float distance);
        void onUp();
    }

    /**
     * The bounds of this view start a left-handle scale; they are compared with touch coordinates
     * of this layout.
     */
    public void setScaleLView(View scaleLView) {
        mScaleLView = scaleLView;
    }

    public void setScalRView(View scaleRView) {
        mScaleRView = scaleRView;
    }
}
