package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The search field look-alike of a title bar: shows the current key or hint and opens search on
 * tap.
 */
public class SearchBarView extends TextView {

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setClickable(true);
    }
}
