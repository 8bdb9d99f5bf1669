/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and keeps their colors and
 * scroll position in step with the pager. Page changes reach setCurrSelectPos through the listener
 * that setViewPager registers. A tab tap calls setCurrentItem, which fires that same listener when
 * the page changes, so both paths end in the same recoloring and centering. Tabs are built only in
 * notifyDataSetChanged, so it must be called again after the adapter's pages change.
 */
package com.dortefen.todaynews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mainframe.R;

/**
 * The tab row over the news pager: one title per page (the adapter's page titles), the selected
 * one highlighted and scrolled into view; a tap selects its page.
 */
public class NewsPagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private int mCurrSelectPos;

    /**
     * Kept as a field so setViewPager can remove it from the previous pager before listening to
     * the new one.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrSelectPos(position);
        }
    };

    public NewsPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public NewsPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // All tabs are rebuilt from scratch; with no pager or no adapter the strip stays empty.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 12dp of side padding, turned into pixels once for all tabs.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Recolors and centers the new tabs for the pager's current page.
        setCurrSelectPos(mViewPager.getCurrentItem());
    }

    public int getCurrSelectPos() {
        return mCurrSelectPos;
    }

    public void setCurrSelectPos(int position) {
        mCurrSelectPos = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Only the tab at position gets the selected color; a position outside the tabs leaves
            // all of them in the normal color.
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.hy_news_tab_selected : R.color.hy_news_tab_normal));
        }
        final View selected = mTabsContainer.getChildAt(position);
        if (selected != null) {
            // Posted so the scroll runs after layout, when newly built tabs have their left edge
            // and width.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the tab. For example, a tab at left 500 and width 100 in a strip
                    // 1080 wide gives 500 - 490 = 10. smoothScrollTo keeps the result within the
                    // scroll range.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}
