/*
 * Measures an image view whose height follows its width: the parent's width is kept, and the
 * height is that width divided by a fixed ratio, whatever height the parent offered.
 */
package com.dortefen.todaynews.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

public class RatioWubaDraweeView extends WubaDraweeView {
    private static final String TAG = RatioWubaDraweeView.class.getName();
    /**
     * The width-to-height ratio; a value above 1 makes the view wider than it is tall.
     */
    private float Ratio   = 1.34f;

    public RatioWubaDraweeView(Context context) {
        super(context);
    }

    public RatioWubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioWubaDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        LOGGER.d(TAG, "widthMeasureSpec width" + MeasureSpec.getSize(widthMeasureSpec) + " " + MeasureSpec.getMode(widthMeasureSpec));

        LOGGER.d(TAG, "widthMeasureSpec height" + MeasureSpec.getSize(heightMeasureSpec) + " " + MeasureSpec.getMode(heightMeasureSpec));

        // The parent class measures first; its result is then replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 402 gives 402 / 1.34 = 300 px; the cast truncates, so 403 also
        // gives 300.
        int height = (int) (width * 1.0f / Ratio);
        setMeasuredDimension(width, height);
    }
}
