package com.dortefen.tribe.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Width sums for rows where a name shares one line with marks (honors, badges, labels): the name
 * gets what the others leave.
 */
public class TribeUiUtils {

    /**
     * The width a view takes in its row: its own width and its side margins; 0 when it is gone.
     */
    public static int getTotalWidth(View view) {
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        return view.getWidth() + horizontalMargins(view);
    }

    /**
     * What a container takes in a row besides its children: its side paddings and margins.
     */
    public static int getBlockWidth(View block) {
        if (block == null) {
            return 0;
        }
        return block.getPaddingLeft() + block.getPaddingRight() + horizontalMargins(block);
    }

    /**
     * The width a view wants for its content (measured unbounded) and its side margins.
     */
    public static int calculateWrapViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth() + horizontalMargins(view);
    }

    /**
     * Limits the text view to the width its parent has left once the other views of the row are
     * placed.
     */
    public static void adjustViewWidth(TextView textView, View[] others) {
        if (textView == null || !(textView.getParent() instanceof View)) {
            return;
        }
        View parent = (View) textView.getParent();
        int available = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                - horizontalMargins(textView);
        adjustViewWidth(textView, available, others);
    }

    /**
     * Limits the text view to {@code maxWidth} less the widths the other views of the row take.
     */
    public static void adjustViewWidth(TextView textView, int maxWidth, View[] others) {
        if (textView == null) {
            return;
        }
        int width = maxWidth;
        if (others != null) {
            for (View other : others) {
                width -= getTotalWidth(other);
            }
        }
        textView.setMaxWidth(Math.max(width, 0));
    }

    private static int horizontalMargins(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            return margins.leftMargin + margins.rightMargin;
        }
        return 0;
    }
}
