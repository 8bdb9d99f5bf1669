/*
 * A LinearLayout that every constructor sets to horizontal after the base constructor runs, so an
 * orientation given in XML attributes is overridden and tab cells line up side by side.
 */
package com.dortefen.home.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class WubaTabLayout extends LinearLayout {

    public WubaTabLayout(Context context) {
        super(context);
        initView();
    }

    public WubaTabLayout(Context context,
                              @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WubaTabLayout(Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
