/*
 * Flips the container in two chained view animations. applyRotation runs a Rotate3d from start to
 * end degrees, accelerating while the view recedes in depth, and when that ends posts secondHalf
 * to the container's queue. secondHalf tells the listener the container is edge-on, then turns it
 * from 90 or -90 back to 0, decelerating while the depth returns to zero, and reports the end.
 * With no listener set the flip still runs.
 */
package com.dortefen.commons.animation.rotate;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Flips a container around its vertical axis in two halves; between them the caller swaps the
 * content ({@link RotateInterface}).
 */
public class RotationHelper {
    /**
     * Each half lasts 250 ms, so a whole flip takes about half a second.
     */
    private static final long HALF_DURATION = 250;
    /**
     * Camera depth at the midpoint: the first half pushes the view from 0 to this, the second
     * brings it back to 0.
     */
    private static final float DEPTH = 310f;

    private final ViewGroup mContainer;
    private final Context mContext;
    private RotateInterface mRotateInterface;

    public RotationHelper(ViewGroup container, Context context) {
        mContainer = container;
        mContext = context;
    }

    public void setRotateInterface(RotateInterface rotateInterface) {
        mRotateInterface = rotateInterface;
    }

    /**
     * First half of a flip from {@code start} to {@code end} degrees; {@code position} -1 flips
     * back to the first content, any other value to the second.
     */
    public void applyRotation(final int position, float start, float end) {
        final float centerX = mContainer.getWidth() / 2f;
        final float centerY = mContainer.getHeight() / 2f;
        Rotate3d first = new Rotate3d(start, end, centerX, centerY, DEPTH, true);
        first.setDuration(HALF_DURATION);
        // Fill-after holds the last frame, so the view stays edge-on instead of snapping back
        // before the second half starts.
        first.setFillAfter(true);
        first.setInterpolator(new AccelerateInterpolator());
        first.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs the second half after this end callback has returned, not from
                // inside it.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only positions above -1 count as positive; -1 and lower flip back to the
                        // first content.
                        secondHalf(position > -1, centerX, centerY);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainer.startAnimation(first);
    }

    /**
     * The ready call lets the caller swap content while the view is edge-on, then the view turns
     * back to face front.
     */
    private void secondHalf(final boolean positive, float centerX, float centerY) {
        if (mRotateInterface != null) {
            if (positive) {
                mRotateInterface.rotateReadyPositive();
            } else {
                mRotateInterface.rotateReadyOpposite();
            }
        }
        // This half always starts from plus or minus 90 degrees, whatever end the first half used;
        // for position 0, start 0, end 90 the view turns 0 to 90, then 90 to 0.
        Rotate3d second = new Rotate3d(positive ? 90 : -90, 0, centerX, centerY, DEPTH, false);
        second.setDuration(HALF_DURATION);
        second.setFillAfter(true);
        second.setInterpolator(new DecelerateInterpolator());
        second.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRotateInterface != null) {
                    if (positive) {
                        mRotateInterface.rotatePositive();
                    } else {
                        mRotateInterface.rotateOpposite();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainer.startAnimation(second);
    }

    /**
     * Rotation around the Y axis with depth, seen through a camera.
     */
    static class Rotate3d extends Animation {
        private final float mFrom;
        private final float mTo;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDepthZ;
        private final boolean mReverse;
        private Camera mCamera;

        Rotate3d(float from, float to, float centerX, float centerY, float depthZ, boolean reverse) {
            mFrom = from;
            mTo = to;
            mCenterX = centerX;
            mCenterY = centerY;
            mDepthZ = depthZ;
            mReverse = reverse;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }

        @Override
        protected void applyTransformation(float t, Transformation tr) {
            // The time has already passed through the interpolator; from 90 to 0 at t 0.25 gives
            // 67.5 degrees.
            float degrees = mFrom + (mTo - mFrom) * t;
            Matrix matrix = tr.getMatrix();
            // Save and restore keep each frame's translate and rotate from piling up on the
            // camera.
            mCamera.save();
            // Reverse grows the depth from 0 to the full value; otherwise it shrinks from the full
            // value to 0.
            mCamera.translate(0, 0, mReverse ? mDepthZ * t : mDepthZ * (1 - t));
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // Moving the center to the origin before the camera matrix and back after makes the
            // turn pivot on the container's middle.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }
}
