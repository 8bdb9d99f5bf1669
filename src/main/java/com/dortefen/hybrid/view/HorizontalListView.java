/*
 * A subclass of the deprecated Gallery that only forwards the three standard view constructors, so
 * it can be inflated from XML or built in code; scrolling, layout and clicks are all Gallery's.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滚动的列表，按适配器排列各项，点击项回调OnItemClickListener
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
