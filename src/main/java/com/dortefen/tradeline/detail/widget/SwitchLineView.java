/*
 * Flow layout for tag views. onMeasure and onLayout walk the children in order and skip gone ones.
 * Each child is placed after the previous one plus the divider width until it would pass the
 * usable width, and then a new row starts one divider height below the tallest child of the row.
 * In single-line mode both passes stop at the first child that does not fit. The adapter overloads
 * let a SwitchLineAdapter fill the view; the second overload first caps the measured width.
 */
package com.dortefen.tradeline.detail.widget;

import com.dortefen.msgcenter.view.SwitchLineAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out in rows, wrapping to a new row when one is full; in single-line
 * mode the children that do not fit are hidden. Dividers are the gaps between children and rows.
 */
public class SwitchLineView extends ViewGroup {

    private int mDividerWidth;
    private int mDividerHeight;
    private boolean mSingleLine;
    /**
     * Cap on the measured width in pixels; 0 or less means no cap. It is set only through
     * setAdapter(adapter, maxWidth).
     */
    private int mMaxWidth;

    public SwitchLineView(Context context) {
        super(context);
    }

    public SwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        requestLayout();
    }

    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width becomes at most mMaxWidth; otherwise the size is clamped and the
        // mode kept, so EXACTLY 900 with a cap of 600 becomes EXACTLY 600.
        if (mMaxWidth > 0) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(Math.min(size, mMaxWidth), MeasureSpec.getMode(widthMeasureSpec));
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Room left for children after padding; with no width limit a row never wraps.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first child of a row has no divider in front of it.
            int needed = lineWidth == 0 ? w : lineWidth + mDividerWidth + w;
            // A child wider than the whole row still sits alone on an empty row, because lineWidth
            // is 0 there. With maxWidth 300, a divider of 10 and widths 120, 120 and 80, the row
            // grows to 120, then 250, then 80 would make 340 > 300, so 80 opens row two.
            if (needed > maxWidth && lineWidth > 0) {
                if (mSingleLine) {
                    // In single-line mode measuring stops here, so later children are not measured
                    // in this pass.
                    break;
                }
                height += lineHeight + mDividerHeight;
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row adds its height with no trailing divider; with no visible children, height
        // and usedWidth both stay 0.
        height += lineHeight;
        // EXACTLY keeps the given size; otherwise the width is the widest row plus padding, which
        // resolveSize then clamps to any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge available to children, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as in onMeasure: the first child of a row is never wrapped, even when
            // it is too wide.
            if (x > getPaddingLeft() && x + w > maxRight) {
                if (mSingleLine) {
                    // Once full is set it stays true, so every later child, even a narrower one
                    // that would fit, is laid out with zero size.
                    full = true;
                } else {
                    x = getPaddingLeft();
                    y += lineHeight + mDividerHeight;
                    lineHeight = 0;
                }
            }
            if (full) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            // The divider is added after every placed child, so the next wrap test already counts
            // the gap before the next child.
            x += w + mDividerWidth;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /** Whether the children were last added from a SwitchLineAdapter (set when it rebuilds them). */
    private static boolean sAddChildType;

    /**
     * The field is static, so this value is shared by every SwitchLineView in the process.
     */
    public static void setAddChildType(boolean addChildType) {
        sAddChildType = addChildType;
    }

    /** Fills this view with the adapter's item views (and its click listeners). */
    public void setAdapter(SwitchLineAdapter adapter) {
        // Filling is left wholly to the adapter; a null adapter throws NullPointerException.
        adapter.notifySwitchLineView(this);
    }

    /** As {@link #setAdapter(SwitchLineAdapter)}, the row taking at most maxWidth pixels (0: no limit). */
    public void setAdapter(SwitchLineAdapter adapter, int maxWidth) {
        // The cap stays until a later call to this overload changes it; the plain setAdapter
        // leaves it as it is.
        mMaxWidth = maxWidth;
        requestLayout();
        setAdapter(adapter);
    }
}
