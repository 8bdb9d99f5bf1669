package com.dortefen.car.youxin.widget.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for the OpenGL 360° interior panorama of the Youxin detail head (no GL sphere is
 * rebuilt here): it shows the panorama picture flat, as high as the view, and a horizontal drag
 * pans it round (the view direction is kept in {@link #mHPoint}, degrees). The loaded picture is
 * kept in {@link #mBall} for the VR page; a tap goes to
 * {@link OnClick_Panorama#setOnClickListener_Panorama}.
 */
public class GLPanorama extends ImageView {

    public interface OnClick_Panorama {
        /** the panorama is shown */
        void setState_Panorama();

        /** the view was tapped */
        void setOnClickListener_Panorama();
    }

    /** What the panorama is drawn from: its picture. */
    public static class Ball {
        public Bitmap bitmap;
    }

    public final Ball mBall = new Ball();
    /** vertical view angle, degrees (the flat picture shows the horizon: 0) */
    public float mVPoint;
    /** horizontal view angle, degrees from the picture's left edge, 0..360 */
    public float mHPoint;
    /** field of view, degrees: the share of the 360° picture that the view width shows */
    public float mFPoint;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private OnClick_Panorama mOnClick;
    private DataSource<CloseableReference<CloseableImage>> mDataSource;
    private float mDownX;
    private float mLastX;
    private boolean mDragged;

    public GLPanorama(Context context) {
        this(context, null);
    }

    public GLPanorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.MATRIX);
    }

    public void setOnClick_Panorama(OnClick_Panorama onClick) {
        mOnClick = onClick;
    }

    /** Loads the panorama picture and shows it. */
    public void setGLPanorama(String url, String carId, String isZgCar) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mDataSource != null) {
            mDataSource.close();
        }
        mDataSource = FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), getContext());
        mDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // the pipeline frees its bitmap after this call: keep a copy
                final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPanorama(copy);
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void showPanorama(Bitmap bitmap) {
        mBall.bitmap = bitmap;
        setImageBitmap(bitmap);
        mHPoint = 0;
        mVPoint = 0;
        updateMatrix();
        if (mOnClick != null) {
            mOnClick.setState_Panorama();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Scales the picture to the view height and shifts it to the view angle. */
    private void updateMatrix() {
        Bitmap bitmap = mBall.bitmap;
        if (bitmap == null || getHeight() == 0) {
            return;
        }
        float scale = (float) getHeight() / bitmap.getHeight();
        float scaledWidth = bitmap.getWidth() * scale;
        mFPoint = Math.min(360f, 360f * getWidth() / scaledWidth);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        float maxShift = Math.max(0, scaledWidth - getWidth());
        matrix.postTranslate(-Math.min(maxShift, scaledWidth * mHPoint / 360f), 0);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = mDownX;
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragged && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragged = true;
                }
                if (mDragged && mBall.bitmap != null && getHeight() > 0) {
                    float scaledWidth = mBall.bitmap.getWidth() * (float) getHeight() / mBall.bitmap.getHeight();
                    // dragging to the left turns the view to the right
                    mHPoint -= (event.getX() - mLastX) * 360f / scaledWidth;
                    mHPoint = ((mHPoint % 360f) + 360f) % 360f;
                    updateMatrix();
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged && mOnClick != null) {
                    mOnClick.setOnClickListener_Panorama();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Lets the picture go. */
    public void clearDrawables() {
        if (mDataSource != null) {
            mDataSource.close();
            mDataSource = null;
        }
        setImageBitmap(null);
        mBall.bitmap = null;
    }
}
