/*
 * Builds one centred 14sp TextView per title, all of equal width, and colours the selected tab
 * differently from the rest. Each tab's click handler compares its position with mCurrentTab.
 * Tapping another tab recolours the row through setCurrentTab and then calls onTabSelect. Tapping
 * the current tab only calls onTabReselect. The selected index survives setTabData, clamped to the
 * new tab count.
 */
package com.dortefen.tradeline.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width text tabs; the selected one is highlighted. Tapping a tab selects it (or
 * reports a reselect) to the OnTabSelectListener.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF552E");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private OnTabSelectListener mListener;
    /**
     * Index of the highlighted tab; it is kept across setTabData calls.
     */
    private int mCurrentTab;

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected changes no colours and only reports a
                    // reselect.
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        // The row is recoloured before the listener runs, so getCurrentTab already
                        // returns the new position inside onTabSelect.
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the old index to the new tabs. With index 3 and two titles, min(3, 1) gives 1.
        // With an empty array, min(3, max(0, -1)) gives 0.
        setCurrentTab(Math.min(mCurrentTab, Math.max(0, titles.length - 1)));
    }

    /**
     * No range check: a position outside the tabs is stored and leaves every tab in the normal
     * colour.
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        // Each child is cast to TextView, as setTabData adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }
}
