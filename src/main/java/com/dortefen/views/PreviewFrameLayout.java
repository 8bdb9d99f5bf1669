/*
 * Measures its children in one of three ways, tried in order. Exact bounds from setExactBounds win
 * when both are positive. Otherwise a positive aspect ratio fits the largest box of that ratio
 * inside the offered size. Otherwise FrameLayout measures as usual. Each setter asks for a new
 * layout so onMeasure picks the change up.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a camera preview: keeps the preview's aspect ratio inside the space it gets, or
 * takes exact bounds.
 */
public class PreviewFrameLayout extends FrameLayout {

    /**
     * Stays 0 until setAspectRatio runs, and 0 means there is no ratio to keep.
     */
    private double mAspectRatio;
    /**
     * Exact bounds apply only when both are positive, so a 0 in either one turns them off.
     */
    private int mExactWidth;
    private int mExactHeight;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width / height of the preview. */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0) {
            throw new IllegalArgumentException("ratio " + ratio);
        }
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            // A new ratio clears the exact bounds so the ratio can take effect. Setting the same
            // ratio again keeps them and skips the relayout.
            mExactWidth = mExactHeight = 0;
            requestLayout();
        }
    }

    public void setExactBounds(int width, int height) {
        mExactWidth = width;
        mExactHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mExactWidth > 0 && mExactHeight > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mExactWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mExactHeight, MeasureSpec.EXACTLY));
            return;
        }
        if (mAspectRatio > 0) {
            int width = MeasureSpec.getSize(widthSpec);
            int height = MeasureSpec.getSize(heightSpec);
            // A zero size, as an unspecified spec can give, can't be fitted to a ratio, so it
            // falls through to plain measuring.
            if (width > 0 && height > 0) {
                // With 1000x600 offered and a ratio of 4/3, 600 * 1.333 = 800 is less than 1000,
                // so the width shrinks to 800. With 600x1000 offered, the height becomes 600 /
                // 1.333 + .5, which is 450.
                if (width > height * mAspectRatio) {
                    width = (int) (height * mAspectRatio + .5);
                } else {
                    height = (int) (width / mAspectRatio + .5);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                return;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
