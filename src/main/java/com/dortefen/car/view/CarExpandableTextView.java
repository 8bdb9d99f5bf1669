/*
 * Keeps a text view to three lines with an end ellipsis. Each tap flips one flag to lift or
 * restore that line limit, then tells the optional listener the new state.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines and opens fully on a tap; a second tap folds it again. The
 * listener hears each opening and folding.
 */
public class CarExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    public interface OnExpandListener {
        void onExpand(CarExpandableTextView tv);

        void onShrink(CarExpandableTextView tv);
    }

    private static final int SHRINK_LINES = 3;

    private OnExpandListener mExpandListener;
    /**
     * False at start, which matches the three-line limit set in the constructor.
     */
    private boolean mExpanded;

    public CarExpandableTextView(Context context) {
        this(context, null);
    }

    public CarExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(SHRINK_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    public void setExpandListener(OnExpandListener listener) {
        mExpandListener = listener;
    }


    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        // Integer.MAX_VALUE removes the limit. The flip also happens when the text already fits in
        // three lines, so the listener still hears onExpand.
        setMaxLines(mExpanded ? Integer.MAX_VALUE : SHRINK_LINES);
        if (mExpandListener != null) {
            if (mExpanded) {
                mExpandListener.onExpand(this);
            } else {
                mExpandListener.onShrink(this);
            }
        }
    }
}
