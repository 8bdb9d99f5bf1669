package com.dortefen.car.youxin.widget.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OpenGL 360° exterior viewer of the Youxin detail head (no GL renderer is
 * rebuilt here): it shows the exterior frames flat, one at a time. A horizontal drag turns the
 * car by stepping through the frames (the 1-based frame number goes to
 * {@link OnClick#nowPicNum}); a tap goes to {@link OnClick#setOnClickListener}. A sold car does
 * not turn.
 */
public class GLImageView extends WubaDraweeView {

    public interface OnClick {
        /** the 1-based number of the frame on screen */
        void nowPicNum(int picNum);

        /** the first frame is shown */
        void setState();

        /** the view was tapped */
        void setOnClickListener();

        void setVirtualPic(Bitmap bmp);
    }

    /** finger way, in dp, that turns the car by one frame */
    private static final int FRAME_STEP_DP = 12;

    private final List<String> mFrames = new ArrayList<>();
    private final int mTouchSlop;
    private final float mFrameStep;
    private OnClick mOnClick;
    private RelativeLayout mVideoPicEntry;
    private boolean mIsSold;
    private int mFrameIndex;
    private float mDownX;
    private float mLastStepX;
    private boolean mDragged;

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFrameStep = FRAME_STEP_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    /**
     * The exterior frames in turning order; the entry row (video/picture buttons) hides while the
     * car is turned.
     */
    public void setGLImage(List<String> frames, RelativeLayout videoPicEntry, String carId, String isZgCar, boolean isSold) {
        mFrames.clear();
        if (frames != null) {
            mFrames.addAll(frames);
        }
        mVideoPicEntry = videoPicEntry;
        mIsSold = isSold;
        mFrameIndex = 0;
        if (!mFrames.isEmpty()) {
            setImageURL(mFrames.get(0));
            if (mOnClick != null) {
                mOnClick.nowPicNum(1);
                mOnClick.setState();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastStepX = mDownX;
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragged && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragged = true;
                    setEntryVisible(false);
                }
                if (mDragged && !mIsSold && mFrames.size() > 1) {
                    int steps = (int) ((event.getX() - mLastStepX) / mFrameStep);
                    if (steps != 0) {
                        mLastStepX += steps * mFrameStep;
                        showFrame(mFrameIndex - steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setEntryVisible(true);
                if (!mDragged && mOnClick != null) {
                    mOnClick.setOnClickListener();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setEntryVisible(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showFrame(int index) {
        int size = mFrames.size();
        // the frames go round: one step left of the first is the last
        mFrameIndex = ((index % size) + size) % size;
        setImageURL(mFrames.get(mFrameIndex));
        if (mOnClick != null) {
            mOnClick.nowPicNum(mFrameIndex + 1);
        }
    }

    private void setEntryVisible(boolean visible) {
        if (mVideoPicEntry != null) {
            mVideoPicEntry.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /** Lets the frames go. */
    public void clearDrawables() {
        mFrames.clear();
        setController(null);
    }
}
