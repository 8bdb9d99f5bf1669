/*
 * Lays out children as a LinearLayout but caps its own height at maxHeight when a positive cap is
 * set.
 */
package com.dortefen.fragment.personal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 *内容最大高度布局，最大高度可更改
 */
public class MaxHeightLinearLayout extends LinearLayout {
    /**
     * 最大高度 默认不限制
     */
    private int maxHeight = -1;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A value of 0 or less turns the cap off. The new value applies on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * 重写onMeasure 实现最大高度限制
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass finds the natural height. Only when that height exceeds a positive cap is
        // the layout measured again with an EXACTLY spec, so the children are fitted to the cap.
        // For example, a cap of 400 with content 600 tall gives a height of 400.
        if (maxHeight > 0 && maxHeight < getMeasuredHeight()) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY));
        }
    }
}
