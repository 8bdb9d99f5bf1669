/*
 * A LinearLayout whose every constructor forces horizontal orientation after the superclass reads
 * its attributes, so an orientation attribute in XML is overridden.
 */
package com.dortefen.car.youxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 横排一行的标签容器：每个子 View 只拿到前面剩下的宽度，放不下的设了 ellipsize 的文字以 "…" 结尾。
 */
public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
