/*
 * Draws the adapter's texts as rows centred on mCurrentItem, five rows tall, and lets the user
 * drag through them. Drag distance builds up in mOffset. Whenever it passes half a row, the index
 * steps and the offset is moved back by one row, so the index names the row nearest the centre.
 * Release drops the offset, which snaps the drawing to that row. setViewAdapter and onDataChanged
 * both go through the clamp in setCurrentItem.
 */
package com.dortefen.android.hybrid.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of text rows: the row in the middle is the current one; dragging turns the wheel and
 * it settles on the nearest row.
 */
public class WheelView extends View {

    /** The rows a wheel shows. */
    public interface WheelViewAdapter {
        int getItemsCount();

        CharSequence getItemText(int index);
    }

    /**
     * The view's height is split into this many rows, so two rows show above and two below the
     * current one.
     */
    private static final int VISIBLE_ROWS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /**
     * Pixel shift of all rows from rest, positive when dragged down. Dragging keeps it within half
     * a row, except past the first or last row, where it can grow.
     */
    private float mOffset;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled by scaledDensity, so the 16-unit text size follows the user's font scale.
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(0xFFE5E5E5);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(0);
    }

    /** Redraws after the adapter's rows changed; the current row stays in range. */
    public void onDataChanged() {
        setCurrentItem(mCurrentItem);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // With 3 rows, an index of 7 becomes 2 and -1 becomes 0. With no adapter or no rows it is
        // 0.
        mCurrentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        mOffset = 0;
        invalidate();
    }

    private float rowHeight() {
        // Before layout the height is 0, so a 44dp row is assumed, the same as the row size
        // onMeasure asks for.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ROWS : 44 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five 44dp rows. resolveSize lets an exact or smaller size from the parent win.
        int height = (int) (44 * getResources().getDisplayMetrics().density * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // Two lines bracket the centre row to mark the selection.
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, mLinePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, mLinePaint);
        int count = mAdapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            // With 100px rows, current item 2 and offset 30, row 3 is drawn 130px below the
            // centre.
            float y = centerY + (i - mCurrentItem) * row + mOffset;
            // Rows more than one row beyond the top or bottom edge are skipped.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            mPaint.setColor(i == mCurrentItem ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            CharSequence text = mAdapter.getItemText(i);
            // The baseline is shifted by half of ascent plus descent so the text is centred on y.
            canvas.drawText(text == null ? "" : text.toString(), getWidth() / 2f,
                    y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows the wheel does not take the touch, so it goes on to the parent.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float row = rowHeight();
                // With 100px rows, a 180px downward drag from item 5 steps to item 4 (offset 80)
                // and then to item 3 (offset -20).
                while (mOffset > row / 2 && mCurrentItem > 0) {
                    mCurrentItem--;
                    mOffset -= row;
                }
                while (mOffset < -row / 2 && mCurrentItem < mAdapter.getItemsCount() - 1) {
                    mCurrentItem++;
                    mOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The index already names the nearest row, so dropping the offset snaps the
                // drawing to it.
                mOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
