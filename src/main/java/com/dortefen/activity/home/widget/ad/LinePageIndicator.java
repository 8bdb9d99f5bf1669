/*
 * Draws one short horizontal line per ad page, centred in the view, with the current page's line
 * in the highlight colour. setViewPager attaches it to a pager; page events then go to the outside
 * listener if one is set, and only without one does the indicator move its own highlight.
 */
package com.dortefen.activity.home.widget.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播广告的页码条：每页一段短线，当前页的线高亮；绑定 ViewPager 后随翻页更新，并把翻页事件转给外部监听
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = Color.parseColor("#FF552E");
    private static final int COLOR_NORMAL = Color.parseColor("#80FFFFFF");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineWidth;
    private final float mGap;
    private int mCount;
    private int mCurrentItem;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and turned into pixels: 12 dp lines, 4 dp gaps and a 2 dp stroke.
        float density = context.getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGap = 4 * density;
        mPaint.setStrokeWidth(2 * density);
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        // When a smaller count leaves the current item past the end, the highlight goes back to
        // the first line.
        if (mCurrentItem >= mCount) {
            mCurrentItem = 0;
        }
        invalidate();
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int initialItem) {
        // Detaching from the previous pager keeps it from still moving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        setCurrentItem(initialItem);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // Width of the whole row, used to centre it: at density 2 with 3 pages, lines are 24 px
        // and gaps 8 px, so 3*24+2*8=88; in a 200 px view the lines start at 56, 88 and 120.
        float total = mCount * mLineWidth + (mCount - 1) * mGap;
        float left = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrentItem ? COLOR_SELECTED : COLOR_NORMAL);
            float start = left + i * (mLineWidth + mGap);
            canvas.drawLine(start, y, start + mLineWidth, y, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            mListener.onPageSelected(position);
        } else if (mCount > 0) {
            setCurrentItem(position % mCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
