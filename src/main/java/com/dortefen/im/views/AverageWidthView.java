/*
 * Lays out the views of an AverageWidthAdapter in one horizontal row with equal widths; each
 * setAdapter call rebuilds the row.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.im.adapter.AverageWidthAdapter;

/**
 * One row that splits its width equally among the views of its adapter.
 */
public class AverageWidthView extends LinearLayout {

    public AverageWidthView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AverageWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(AverageWidthAdapter adapter) {
        // Views are cleared before the null check, so a null adapter leaves an empty row.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i);
            if (item != null) {
                // A width of 0 with weight 1 gives every added view an equal share; three views in
                // a 300 px row get 100 px each. Null views take no share.
                addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
