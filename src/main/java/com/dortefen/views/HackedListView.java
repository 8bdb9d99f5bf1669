package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that survives adapters changing under a pending layout: the crash of a stale
 * item count is caught instead of ending the app.
 */
public class HackedListView extends ListView {

    public HackedListView(Context context) {
        super(context);
    }

    public HackedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            android.util.Log.e("HackedListView", "layoutChildren", e);
        }
    }
}
