/*
 * Builds one vertical tab per title inside a horizontal LinearLayout held by the scroll view,
 * keeps a single selected index, and restyles every tab whenever that index changes. A selection
 * comes from one of two places. A tab click also calls the OnTabSelectListener, while
 * onPageSelected from a ViewPager does not. setTitles must run first, since setCurrentTab and
 * updateTitle ignore indexes past the built tabs.
 */
package com.dortefen.homepage.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.homepage.section.controllertab.OnTabSelectListener;

import java.util.List;

/**
 * A scrollable row of title tabs (optionally with a second line) that follows a ViewPager and
 * reports tab clicks.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Selected tabs show both lines in COLOR_SELECTED; unselected tabs use COLOR_NORMAL for the
     * title and COLOR_SUB_NORMAL for the sub title.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF552E");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SUB_NORMAL = Color.parseColor("#999999");

    private final LinearLayout mTabsContainer;

    /**
     * Index of the selected tab, 0 at first; setTitles resets it to 0 when it no longer fits.
     */
    private int mCurrentTab;

    private OnTabSelectListener mListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the tab container never narrower than the view itself.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitles(List<String> titles) {
        setTitles(titles, null);
    }

    public void setTitles(List<String> titles, List<String> subTitles) {
        // Old tabs go first, so a null list leaves an empty row.
        mTabsContainer.removeAllViews();
        if (titles == null) {
            return;
        }
        int padding = dp(12);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.addView(title);
            // A missing or shorter sub title list just leaves those tabs with a title only.
            if (subTitles != null && i < subTitles.size()) {
                TextView subTitle = new TextView(getContext());
                subTitle.setText(subTitles.get(i));
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tab.addView(subTitle);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the selected tab only reports a reselect; another tab is selected
                    // and scrolled to before onTabSelect, so the listener already sees the new
                    // getCurrentTab.
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection across rebuilds when it still fits; e.g. tab 4 with 3 new titles
        // falls back to 0, as does any index with an empty list.
        if (mCurrentTab >= titles.size()) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    /** Changes the title of one tab, keeping its place and its sub title. */
    public void updateTitle(int position, String title) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        // Child 0 of each tab is always the title TextView built by setTitles.
        LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(position);
        ((TextView) tab.getChildAt(0)).setText(title);
    }

    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        // The listener is not called here, so selections coming from onPageSelected fire no
        // callback.
        mCurrentTab = currentTab;
        updateTabStyles();
        View tab = mTabsContainer.getChildAt(currentTab);
        // Centres the tab: left 500, tab width 100, view width 400 gives 500 - 150 = 350; the max
        // stops tabs near the start from asking for a negative scroll.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            // Also sets the view's selected state, for any state-list drawables.
            tab.setSelected(selected);
            for (int j = 0; j < tab.getChildCount(); j++) {
                TextView text = (TextView) tab.getChildAt(j);
                text.setTextColor(selected ? COLOR_SELECTED : (j == 0 ? COLOR_NORMAL : COLOR_SUB_NORMAL));
                if (j == 0) {
                    text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }
            }
        }
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen and truncates, e.g. 12 dp at density 2.0 gives 24
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab row in step with swipes once this view is registered on the pager.
        setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
