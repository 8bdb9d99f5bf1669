/*
 * Shared helpers for the generic detail areas. block gives a vertical LinearLayout padded 15dp at
 * the sides and half that above and below. text gives a TextView with its size in sp, its colour
 * and 4dp of vertical padding. dp turns density-independent pixels into whole pixels for the
 * context's screen.
 */
package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plain rows the generic detail areas are drawn with: a padded vertical block of text lines.
 */
final class DetailRows {

    static final int COLOR_TEXT = Color.parseColor("#333333");
    static final int COLOR_MINOR = Color.parseColor("#999999");
    static final int COLOR_ACCENT = Color.parseColor("#FF552E");

    private DetailRows() {
    }

    static LinearLayout block(Context context) {
        int pad = dp(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // pad / 2 is integer division: at density 1.5, 15dp becomes 22px (22.5 cut down), so the
        // top and bottom get 11px each.
        root.setPadding(pad, pad / 2, pad, pad / 2);
        return root;
    }

    static TextView text(Context context, CharSequence text, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setText(text);
        int pad = dp(context, 4);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    static int dp(Context context, float dp) {
        // The cast truncates rather than rounds, so 4dp at density 2.625 gives 10px, not 11.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
