/*
 * Shows a list of texts one at a time in a flipper, switching every three seconds with a fade, and
 * reports taps with the text's position. Each startWithList call rebuilds the children from a copy
 * of the given list, and flipping runs only when there is more than one text.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that flips upward through a list of texts every few seconds (a shop's hot
 * cars); a tap tells the {@link OnItemClickListener} which text was showing.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private static final int INTERVAL = 3000;

    private final List<String> mTexts = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /** Shows these texts one after another, from the first; one text does not flip. */
    public void startWithList(List<String> texts) {
        // Stopped and emptied first, so calling again replaces the old texts rather than adding to
        // them.
        stopFlipping();
        removeAllViews();
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        // Each view captures its own index, so a tap reports the position in the list given to the
        // last call.
        for (int i = 0; i < mTexts.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(mTexts.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xFF666666);
            textView.setTextSize(12);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // With one text or none the flipper stays still.
        if (mTexts.size() > 1) {
            startFlipping();
        }
    }

    /**
     * The returned list is the internal one, live and replaced in place by the next startWithList.
     */
    public List<String> getTexts() {
        return mTexts;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
