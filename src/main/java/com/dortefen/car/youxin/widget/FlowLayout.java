/*
 * Exposes the search package's FlowLayout under this package and adds nothing: each of the three
 * constructors passes its arguments straight to the matching parent constructor.
 */
package com.dortefen.car.youxin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 优信详情页的流式标签布局：子 View 一行放不下时换行，与车源搜索页的流式布局相同。
 */
public class FlowLayout extends com.dortefen.car.search.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
