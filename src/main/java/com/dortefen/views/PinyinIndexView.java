/*
 * Draws a list of strings in equal-height rows down the view and maps a touch's y position to a
 * row. While a finger is down or moving, each change of row is highlighted and reported to the
 * listener; lifting or cancelling clears the highlight.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical letter index; touching or sliding over it selects the letter under the finger.
 */
public class PinyinIndexView extends View {

    public interface OnItemSelectedListener {
        void onSelected(int position, String text);

        /** A finger went down on the index. */
        void onTouchDown();
    }

    private final List<String> mLetters = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener mListener;
    private int mSelected = -1;

    public PinyinIndexView(Context context) {
        this(context, null);
    }

    public PinyinIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Copies the given strings, so later changes to the caller's list don't show until set again;
     * null just clears.
     */
    public void setLetters(List<String> letters) {
        mLetters.clear();
        if (letters != null) {
            mLetters.addAll(letters);
        }
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mSelected ? Color.parseColor("#FF552E") : Color.DKGRAY);
            // Centres the text in its row: ascent is negative, so subtracting (ascent + descent) /
            // 2 moves the baseline below the row centre by half the glyph height.
            canvas.drawText(mLetters.get(i), getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        // Row from the finger's share of the height; e.g. height 260, 26 letters, y 55 gives 5.5,
        // truncated to 5. Results outside 0 to size - 1 are skipped below, but the event is still
        // consumed.
        int index = (int) (event.getY() / getHeight() * mLetters.size());
        // Fired on every down, before any selection, even when the row is the one already marked.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onTouchDown();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of row is reported, so sliding within one row gives one callback.
                if (index >= 0 && index < mLetters.size() && index != mSelected) {
                    mSelected = index;
                    if (mListener != null) {
                        mListener.onSelected(index, mLetters.get(index));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
