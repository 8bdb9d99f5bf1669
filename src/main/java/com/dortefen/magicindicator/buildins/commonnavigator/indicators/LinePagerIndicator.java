/*
 * Draws a rounded bar along the bottom edge of the view that follows the pager from one title to
 * the next. The title bounds arrive through onPositionDataProvide; each onPageScrolled call
 * interpolates the bar's left and right edges between the current and the next title by
 * positionOffset, blends the paint colour between the two titles' colours when colours are set,
 * stores the result in mLineRect and invalidates so onDraw paints it. Until positions have been
 * given and a scroll event arrives, mLineRect stays empty and nothing visible is drawn.
 */
package com.dortefen.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dortefen.magicindicator.buildins.ArgbEvaluatorHolder;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line under the current title that slides (and blends its colour) with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** the line spans the whole title */
    public static final int MODE_MATCH_EDGE = 0;
    /** the line spans the title's content (the title bounds here) */
    public static final int MODE_WRAP_CONTENT = 1;
    /** the line has the set width, centred under the title */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<RectF> mPositions = new ArrayList<>();
    private List<Integer> mColors;
    private float mLineHeight;
    private float mRoundRadius;
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default height is 3dp turned into pixels by the screen density; at density 2.0 the bar
        // is 6 px tall.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(Integer... colors) {
        // Colours are picked per title index modulo the list size, so fewer colours than titles
        // simply repeat.
        mColors = Arrays.asList(colors);
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions.isEmpty()) {
            return;
        }
        // Both indexes are clamped to the last title; with 3 positions and position 2, current and
        // next are both 2, so the bar rests on the last title instead of reading past the list.
        int current = Math.min(mPositions.size() - 1, position);
        int next = Math.min(mPositions.size() - 1, position + 1);
        RectF a = mPositions.get(current);
        RectF b = mPositions.get(next);
        if (mColors != null && !mColors.isEmpty()) {
            // With 2 colours, title 3 takes colour 3 % 2 = 1; the blend then runs from ca at
            // offset 0 to cb at offset 1.
            int ca = mColors.get(Math.abs(current) % mColors.size());
            int cb = mColors.get(Math.abs(next) % mColors.size());
            mPaint.setColor(ArgbEvaluatorHolder.eval(positionOffset, ca, cb));
        }
        // Linear interpolation: with a.left 0, b.left 100 and offset 0.25, left becomes 25.
        float left = a.left + (b.left - a.left) * positionOffset;
        float right = a.right + (b.right - a.right) * positionOffset;
        // Only the exact mode overrides the interpolated edges, keeping their centre and applying
        // mLineWidth; the other two modes both use the interpolated title bounds as they are.
        if (mMode == MODE_EXACTLY) {
            float center = (left + right) / 2;
            left = center - mLineWidth / 2;
            right = center + mLineWidth / 2;
        }
        // The bar hangs from the bottom edge of this view, mLineHeight tall, so the view must be
        // at least that tall to show it whole.
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<RectF> positions) {
        // The list is kept as given rather than copied, so the caller's later changes show up at
        // the next scroll event.
        mPositions = positions;
    }

    public RectF getLineRect() {
        return mLineRect;
    }
}
