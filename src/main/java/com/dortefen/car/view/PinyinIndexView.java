/*
 * Draws a column of letters in equal slices of the view's height and maps the touch position to a
 * slice. A down event tells the selection listener first. After that, each slice the finger enters
 * updates the highlight and calls both listeners once. Release or cancel clears the highlight and
 * hides the overlay.
 */
package com.dortefen.car.view;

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
 * The letter bar beside the car brand list. Touching or sliding over a letter selects it; while the
 * finger is down the overlay listener shows that letter large, and hides it on release.
 */
public class PinyinIndexView extends View {

    public interface OnItemSelectedListener {
        void onSelected(int index, String letter);

        void onTouchDown();
    }

    public interface OverlayViewListener {
        void onShowView(String pinyinLetter);

        void onHideView();
    }

    private final List<String> mLetters = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener mOnItemSelectedListener;
    private OverlayViewListener mOverlayViewListener;
    /**
     * Index of the highlighted letter, -1 when no finger is down.
     */
    private int mSelected = -1;

    public PinyinIndexView(Context context) {
        this(context, null);
    }

    public PinyinIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        mLetters.clear();
        if (letters != null) {
            mLetters.addAll(letters);
        }
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOverlayViewListener(OverlayViewListener listener) {
        mOverlayViewListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.isEmpty()) {
            return;
        }
        // Example: 260 px tall with 26 letters gives 10 px slices; subtracting half of ascent plus
        // descent centres each letter's glyphs on its slice's middle, y 5 for the first.
        float cell = (float) getHeight() / mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mSelected ? Color.parseColor("#FF552E") : Color.parseColor("#666666"));
            canvas.drawText(mLetters.get(i), getWidth() / 2f,
                    cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            // With no letters the touch is not consumed, so the gesture is left to other views.
            return false;
        }
        // Example: y 137 in a 260 px view with 26 letters gives 13.7, truncated to 13; past the
        // bottom the index reaches 26 or more and select ignores it, while a point just above the
        // top truncates to 0.
        int index = (int) (event.getY() / getHeight() * mLetters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onTouchDown();
                }
                select(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                if (mOverlayViewListener != null) {
                    mOverlayViewListener.onHideView();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(int index) {
        // Out-of-range indexes and the letter already selected are ignored, so sliding within one
        // slice notifies the listeners only once.
        if (index < 0 || index >= mLetters.size() || index == mSelected) {
            return;
        }
        mSelected = index;
        String letter = mLetters.get(index);
        if (mOverlayViewListener != null) {
            mOverlayViewListener.onShowView(letter);
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onSelected(index, letter);
        }
        invalidate();
    }
}
