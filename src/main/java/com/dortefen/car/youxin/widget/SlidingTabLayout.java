/*
 * Tabs exist only while a pager with an adapter is set, because notifyDataSetChanged builds zero
 * tabs otherwise; this means a tap always finds a pager to turn. A tap does not restyle the tabs
 * itself. Restyling happens in onPageSelected once the pager actually changes page, so a vetoed
 * tap leaves the highlight where it was.
 */
package com.dortefen.car.youxin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.tradeline.view.CommonTabLayout;

/**
 * Scrollable tab strip over a ViewPager: one tab per page, titled with the adapter's page title;
 * the current page's tab is highlighted and scrolled into view. A tapped tab turns the pager only
 * when the CheckCanSelectListener lets it (none set: every tab can); the tab listener hears every
 * tap (onTabReselect for the current tab).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface CheckCanSelectListener {
        boolean canSelect(int position);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#FF552E");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private CommonTabLayout.OnTabSelectListener mListener;
    private CheckCanSelectListener mCheckCanSelectListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's width when the tabs are narrower than the
        // strip.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(CommonTabLayout.OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setOnCheckCanSelectListener(CheckCanSelectListener listener) {
        mCheckCanSelectListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager, so that its page changes stop restyling these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first, so calling this again after an adapter change does not
        // duplicate them.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // With no pager or no adapter the count is 0; no tabs are built, and updateTabStyles then
        // finds no child to scroll to.
        int count = adapter == null ? 0 : adapter.getCount();
        // Converts 12dp of side padding to pixels, for example 36px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy per loop pass gives each click listener its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Recolours the fresh tabs so the pager's current page stays highlighted after a rebuild.
        updateTabStyles(getCurrentTab());
    }

    public int getCurrentTab() {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    private void onTabClick(int position) {
        // Tapping the current tab only reports a reselect, and the pager is not touched.
        if (position == getCurrentTab()) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        // The check listener can veto the page change; with no listener set, every tab is allowed.
        if (mCheckCanSelectListener == null || mCheckCanSelectListener.canSelect(position)) {
            mViewPager.setCurrentItem(position);
        }
        // onTabSelect fires even when the change was vetoed, so listeners hear every tap on a
        // different tab.
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == selected);
        }
        // getChildAt returns null for an index past the last tab, and the scroll is skipped.
        View current = mTabsContainer.getChildAt(selected);
        if (current != null) {
            // Centres the tab in the strip, for example: left 500, width 200, strip 1000 gives 500
            // - 400 = 100; for the first tab (left 0) the negative result is clamped to 0.
            smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes as well as taps, so the highlight and scroll always follow the page that
        // is actually shown.
        updateTabStyles(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
